package com.dorsarex.doorplayer.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.dorsarex.doorplayer.CustomView.LrcView;
import com.dorsarex.doorplayer.R;

import e.c.a;

/**
 * Looks up PlayingActivity's views by id and assigns them to its public fields. unbind clears them
 * again.
 */
public class PlayingActivity_ViewBinding implements Unbinder {
    public PlayingActivity target;

    /**
     * Each field is found and cast by id. The quoted field name identifies which lookup failed if
     * a view is missing or has another type.
     */
    public PlayingActivity_ViewBinding(PlayingActivity target, View source) {
        this.target = target;

        target.background = a.a(source, R.id.PlayingActivity_background, "field 'background'", ImageView.class);
        target.Album = a.a(source, R.id.playingAlbumImage, "field 'Album'", ImageView.class);
        target.CardView = a.a(source, R.id.CardView, "field 'CardView'", CardView.class);
        target.lrcView = a.a(source, R.id.playingLyricsView, "field 'lrcView'", LrcView.class);
        target.verticalSeekBar = a.a(source,R.id.volumeControl,"field 'verticalSeekBar'",SeekBar.class);
        target.verticalSeekBarWrapper = a.a(source,R.id.volumeControlWrapper,"field 'verticalSeekBarWrapper'",LinearLayout.class);
        target.personvolume = a.a(source,R.id.percentVolume,"field 'personvolume'",TextView.class);
        target.volumn = a.a(source,R.id.playingAudioSound,"field 'volumn'",ImageView.class);
        target.previous = a.a(source, R.id.playingPre, "field 'previous'", ImageView.class);
        target.pause = a.a(source, R.id.playingPause, "field 'pause'", ImageView.class);
        target.next = a.a(source, R.id.playingNext, "field 'next'", ImageView.class);
        target.more = a.a(source,R.id.playingMore,"field 'more'",ImageView.class);
        target.comments = a.a(source, R.id.comments, "field 'comments'", ImageView.class);
        target.seekBar = a.a(source, R.id.playingProgress, "field 'seekBar'", SeekBar.class);
        target.currentProgress = a.a(source, R.id.playingCurrentTime, "field 'currentProgress'", TextView.class);
        target.totalProgress = a.a(source, R.id.playingTotalTime, "field 'totalProgress'", TextView.class);
        target.buttonArea = a.a(source, R.id.buttonArea, "field 'buttonArea'", LinearLayout.class);
        target.seekbarArea = a.a(source, R.id.seekbarArea, "field 'seekbarArea'", LinearLayout.class);
        target.otherArea = a.a(source, R.id.otherArea, "field 'otherArea'", LinearLayout.class);
        target.toolbar = a.a(source, R.id.toolbar, "field 'toolbar'",Toolbar.class);
    }

    @Override
    public void unbind() {
        PlayingActivity target = this.target;
        // unbind may run only once. A second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so any later unbind call fails at the check above.
        this.target = null;

        // Nulling every view field lets the activity drop its references to the view tree.
        target.background = null;
        target.Album = null;
        target.CardView = null;
        target.lrcView = null;
        target.verticalSeekBar = null;
        target.verticalSeekBarWrapper = null;
        target.personvolume = null;
        target.volumn = null;
        target.previous = null;
        target.pause = null;
        target.next = null;
        target.more = null;
        target.comments = null;
        target.seekBar = null;
        target.currentProgress = null;
        target.totalProgress = null;
        target.buttonArea = null;
        target.seekbarArea = null;
        target.otherArea = null;
        target.toolbar = null;
    }
}
