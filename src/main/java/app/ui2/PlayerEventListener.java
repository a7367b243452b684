package app.ui2;

import com.dorsarex.doorplayer.activity.PlayingActivity;

import j.a.a.a;

public final class PlayerEventListener implements a {
    public static final PlayerEventListener INSTANCE = new PlayerEventListener();

    private PlayerEventListener() {
    }

    @Override
    public final boolean a (long time) {
        PlayingActivity.seekTo(time);
        return true;
    }
}
