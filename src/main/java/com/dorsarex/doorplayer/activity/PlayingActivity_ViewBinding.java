/*
 * Connects PlayingActivity's view fields to the views of its layout, using the "_ViewBinding"
 * class that ButterKnife.bind looks up by name. The constructor resolves each view by id and
 * assigns it to the target. unbind later nulls the same fields and drops the target, and it can
 * succeed only once.
 */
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

import butterknife.internal.Utils;

public class PlayingActivity_ViewBinding implements Unbinder {
    /**
     * The constructor sets this and unbind clears it; null afterwards marks the bindings as
     * released.
     */
    public PlayingActivity target;

    /**
     * Every lookup is required: a missing id, or a view of another type, makes
     * findRequiredViewAsType throw, and the quoted field name appears in that error.
     * PlayingActivity reads these fields only after ButterKnife.bind in onCreate.
     */
    public PlayingActivity_ViewBinding(PlayingActivity target, View source) {
        this.target = target;

        target.background = Utils.findRequiredViewAsType(source, R.id.PlayingActivity_background, "field 'background'", ImageView.class);
        // R.id.playingAlbumImage is also the id that onTouch checks for the swipe up that opens
        // comments.
        target.Album = Utils.findRequiredViewAsType(source, R.id.playingAlbumImage, "field 'Album'", ImageView.class);
        target.CardView = Utils.findRequiredViewAsType(source, R.id.CardView, "field 'CardView'", CardView.class);
        target.lrcView = Utils.findRequiredViewAsType(source, R.id.playingLyricsView, "field 'lrcView'", LrcView.class);
        target.verticalSeekBar = Utils.findRequiredViewAsType(source,R.id.volumeControl,"field 'verticalSeekBar'",SeekBar.class);
        target.verticalSeekBarWrapper = Utils.findRequiredViewAsType(source,R.id.volumeControlWrapper,"field 'verticalSeekBarWrapper'",LinearLayout.class);
        target.percentVolume = Utils.findRequiredViewAsType(source,R.id.percentVolume,"field 'percentVolume'",TextView.class);
        target.volumn = Utils.findRequiredViewAsType(source,R.id.playingAudioSound,"field 'volumn'",ImageView.class);
        target.previous = Utils.findRequiredViewAsType(source, R.id.playingPre, "field 'previous'", ImageView.class);
        // R.id.playingPause, playingNext and playingPre are also the ids that
        // PlayingActivity.onClick switches on.
        target.pause = Utils.findRequiredViewAsType(source, R.id.playingPause, "field 'pause'", ImageView.class);
        target.next = Utils.findRequiredViewAsType(source, R.id.playingNext, "field 'next'", ImageView.class);
        target.more = Utils.findRequiredViewAsType(source,R.id.playingMore,"field 'more'",ImageView.class);
        // R.id.comments is handled by its own case in onClick.
        target.comments = Utils.findRequiredViewAsType(source, R.id.comments, "field 'comments'", ImageView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.playingProgress, "field 'seekBar'", SeekBar.class);
        target.currentProgress = Utils.findRequiredViewAsType(source, R.id.playingCurrentTime, "field 'currentProgress'", TextView.class);
        target.totalProgress = Utils.findRequiredViewAsType(source, R.id.playingTotalTime, "field 'totalProgress'", TextView.class);
        target.buttonArea = Utils.findRequiredViewAsType(source, R.id.buttonArea, "field 'buttonArea'", LinearLayout.class);
        target.seekbarArea = Utils.findRequiredViewAsType(source, R.id.seekbarArea, "field 'seekbarArea'", LinearLayout.class);
        target.otherArea = Utils.findRequiredViewAsType(source, R.id.otherArea, "field 'otherArea'", LinearLayout.class);
        // R.id.toolbar is also the id that onTouch checks for the swipe down that closes the
        // screen.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'",Toolbar.class);
    }

    @Override
    public void unbind() {
        PlayingActivity target = this.target;
        // A second call throws, because the first call already cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clears exactly the fields the constructor set, so the activity keeps no view references
        // after unbinding.
        target.background = null;
        target.Album = null;
        target.CardView = null;
        target.lrcView = null;
        target.verticalSeekBar = null;
        target.verticalSeekBarWrapper = null;
        target.percentVolume = null;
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
