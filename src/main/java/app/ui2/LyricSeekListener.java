/*
 * Singleton whose onLineClick seeks playback to a lyric line's time and returns true as handled.
 */
package app.ui2;

import com.dorsarex.doorplayer.activity.PlayingActivity;

public final class LyricSeekListener {
    public static final LyricSeekListener INSTANCE = new LyricSeekListener();

    private LyricSeekListener() {
    }

    public final boolean onLineClick(long time) {
        PlayingActivity.seekTo(time);
        return true;
    }
}
