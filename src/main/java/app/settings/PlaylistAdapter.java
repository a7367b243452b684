package app.settings;

import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.fragment.SingleFragment;

import d.p.c.j_2;

public class PlaylistAdapter extends j_2.b {
    /**
     * The fragment argument is ignored; all state is read from MainActivity statics.
     */
    public PlaylistAdapter(SingleFragment fragment) {
    }

    @Override
    public boolean a(int oldPosition, int newPosition) {
        return false;
    }

    @Override
    public int b() {
        return 0;
    }

    @Override
    public boolean b(int oldPosition, int newPosition) {
        return false;
    }

    @Override
    public int c() {
        // Read on every call, so it tracks the current list size.
        return MainActivity.musicList.size();
    }
}
