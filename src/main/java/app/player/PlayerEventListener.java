/*
 * Reacts to ExoPlayer events for the music service's binder. Only the combined playWhenReady/state
 * callback acts. STATE_READY makes the owning service refresh its foreground notification.
 * STATE_ENDED calls MusicService.dispatchPlayback with MainActivity's local and network playing
 * flags, passing the service twice and true. The service is fetched from the binder on each event
 * rather than stored.
 */
package app.player;

import android.util.Log;

import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.mediaPlayer.MusicService;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.PlaybackParameters;

/**
 * Only the boolean/int state callback has its own logic; every other callback forwards to the
 * interface's default method
 * unchanged.
 */
public class PlayerEventListener implements Player.EventListener {
    /**
     * Binder that created this listener; its getService() supplies the service for each reaction.
     */
    private final MusicService.PlayerBinder owner;

    public PlayerEventListener(MusicService.PlayerBinder owner) {
        this.owner = owner;
    }

    /**
     * The deprecated three-argument form is overridden alongside the two-argument one, and both
     * fall back to the defaults.
     */
    @Override
    @Deprecated
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onPositionDiscontinuity(int i) {
        Player.EventListener.super.onPositionDiscontinuity(i);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Player.EventListener.super.onPlayerError(error);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onIsLoadingChanged(boolean flag) {
        Player.EventListener.super.onIsLoadingChanged(flag);
    }

    /**
     * playWhenReady is ignored, so READY refreshes the notification whether playback is running or
     * paused; IDLE and BUFFERING do nothing.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        if (state == Player.STATE_READY) {
            // Runs each time the state becomes READY, for example again after a seek that
            // rebuffers.
            owner.getService().updateForegroundNotification();
        } else if (state == Player.STATE_ENDED) {
            Log.d("tag123", "nextfinished");
            MusicService service = owner.getService();
            // The flags are read at the moment the track ends, so values changed while it played
            // are the ones passed on.
            MusicService.dispatchPlayback(
                    service,
                    MainActivity.playingLocalMusic,
                    MainActivity.playingNetMusic,
                    service,
                    true
            );
        }
    }

    @Override
    public void onSeekProcessed() {
        Player.EventListener.super.onSeekProcessed();
    }

    @Override
    public void onRepeatModeChanged(int i) {
        Player.EventListener.super.onRepeatModeChanged(i);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean flag) {
        Player.EventListener.super.onShuffleModeEnabledChanged(flag);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int i) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(i);
    }

    @Override
    public void onIsPlayingChanged(boolean flag) {
        Player.EventListener.super.onIsPlayingChanged(flag);
    }
}
