package app.ui2;

import com.dorsarex.doorplayer.activity.PlayingActivity;

public final class PlayerEventListener {
    public static final PlayerEventListener INSTANCE = new PlayerEventListener();

    private PlayerEventListener() {
    }

    public final boolean a (long time) {
        PlayingActivity.seekTo(time);
        return true;
    }
}
