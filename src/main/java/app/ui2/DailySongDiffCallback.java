package app.ui2;

import com.dorsarex.doorplayer.activity.DailyNewSongActivity;

import d.p.c.j_2;

public class DailySongDiffCallback extends j_2.b {
    public final DailyNewSongActivity activity;
    public DailySongDiffCallback(DailyNewSongActivity activity) {
        this.activity = activity;
    }
    @Override
    public int c() {
        return activity.songs.size();
    }
    @Override
    public int b() {
        return 0;
    }
    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        return false;
    }
    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        return false;
    }
}
