/*
 * Runs the full-screen now-playing screen for the track that StartActivity.serviceBinder exposes,
 * and reads playlist and mode state from MainActivity's static fields. A broadcast receiver is
 * registered in onCreate and removed in onDestroy. It reacts to notification key presses, system
 * volume changes and track-change updates by refreshing the icon, title, volume bar, lyrics and
 * cover. While the activity is resumed, a handler runnable reposts itself every second to move the
 * progress bar, the time labels and the lyric highlight. A menu toggle switches between a compact
 * lyrics-and-progress layout and the full layout, and stores the choice so that onCreate restores
 * it.
 */
package com.dorsarex.doorplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.dorsarex.doorplayer.CustomView.LrcView;
import com.dorsarex.doorplayer.R;

import app.util.AppUtils;

import app.network.ApiClient;
import app.storage.StoragePaths;
import app.ui.CircleRevealView;
import app.ui2.BaseActivity;
import app.ui2.LyricsObserver;
import app.ui2.LyricSeekListener;
import app.ui2.ProgressSeekListener;
import app.ui2.RepeatModeObserver;
import app.ui2.VolumeSeekListener;
import app.player.MusicReceiverBase;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import jp.wasabeef.glide.transformations.BlurTransformation;

import java.io.File;

public class PlayingActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {
    public ActionBar supportActionBar;
    /**
     * loadLyrics rebuilds both paths on each call from the current artist and title.
     */
    public File lrcFile, translationLrcFile;
    /**
     * Both hold the stream volume multiplied by 10000, so the volume seek bar and the percentage
     * share one scale: stream 7 of 15 gives 70000 of 150000.
     */
    public int currentVolume,maxVolume;
    public AudioManager audioManager;
    /**
     * Y positions of the last touch down and up on the cover or toolbar, which onTouch compares to
     * detect vertical swipes.
     */
    public int touchStartY, touchEndY;
    /**
     * Holds the "switchesShow" flag, which records whether the full layout was last shown.
     */
    public SharedPreferences preferences;
    /**
     * Created on the main thread, so the progress updater and the delayed cover loads run there
     * and may touch views.
     */
    public Handler handler = new Handler();
    /**
     * Used by updateAlbumArt so that the cover and the background fade out together before a new
     * image arrives.
     */
    public Animation fadeOutAnimation, fadeInAnimation;
    public int pendingValue;
    /**
     * Handles the three actions added to the filter in onCreate; it ignores any other action and a
     * missing one.
     */
    public MusicReceiverBase playbackReceiver = new MusicReceiverBase() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals("com.lza.Notification.NotificationKeysPressed")) {
                    setPlayPauseIcon(PlayingActivity.this, StartActivity.serviceBinder.isPlaying());
                    updateTitle();
                } else if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                    // Scales the new stream volume by the same 10000 factor used for maxVolume, so
                    // the progress stays within the bar's max.
                    verticalSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 10000);
                    // The percentage truncates toward zero: volume 7 of 15 gives 70000 / 150000 *
                    // 100 = 46.67, shown as "46%".
                    percentVolume.setText((int) ((float) (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)*10000) / maxVolume * 100) + "%");
                }else if (intent.getAction().equals("com.lza.doorplayer.updateUI")){
                    // On a track change the lyrics reload first, then the old cover fades out
                    // before the delayed load of the new one.
                    refreshLyrics(PlayingActivity.this);
                    updateAlbumArt(true);
                }
            }
        }
    };
    /**
     * onResume starts this and onPause removes it; each run schedules the next one a second later,
     * so the chain lives only between those two callbacks.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Position, duration and lyric time are refreshed only while playing, so a paused
            // track keeps the last values shown.
            if (StartActivity.serviceBinder.isPlaying()) {
                currentProgress.setText(formatTime(PlayingActivity.this, StartActivity.serviceBinder.getCurrentPosition()));
                seekBar.setProgress((int) StartActivity.serviceBinder.getCurrentPosition());
                totalProgress.setText(formatTime(PlayingActivity.this, StartActivity.serviceBinder.getTotalDuration()));
                // The max is reset on every tick, which also picks up a duration that was unknown
                // when the screen opened.
                seekBar.setMax((int) StartActivity.serviceBinder.getTotalDuration());
                lrcView.updateTime(StartActivity.serviceBinder.getCurrentPosition());
                Log.d("tag123", "updating");
            }
            // The buffered position is refreshed even while paused, so the secondary progress
            // keeps following the player then.
            seekBar.setSecondaryProgress((int) StartActivity.serviceBinder.getBufferedPosition());
            handler.postDelayed(progressUpdater, 1000);
        }
    };
    /**
     * ButterKnife.bind in onCreate assigns these through PlayingActivity_ViewBinding; they are
     * null before that call.
     */
    public ImageView previous, pause, next, more, comments,volumn;
    public TextView currentProgress;
    public TextView percentVolume;
    public TextView totalProgress;
    public SeekBar seekBar;
    public SeekBar verticalSeekBar;
    public ImageView background, Album;
    public CardView CardView;
    public Toolbar toolbar;
    public LinearLayout otherArea;
    public LrcView lrcView;
    public LinearLayout buttonArea;
    public LinearLayout seekbarArea,verticalSeekBarWrapper;
    /**
     * formatTime reuses this buffer on every call instead of allocating a builder per tick, and
     * clears it at the start of each call.
     */
    public StringBuffer timeBuffer = new StringBuffer();

    /**
     * Moves playback to the given millisecond position and resumes it even if it was paused. The
     * long is narrowed to int before the call, and the method always returns true.
     */
    public static boolean seekTo(final long time) {
        StartActivity.serviceBinder.seekTo((int) time);
        StartActivity.serviceBinder.resumePlayback();
        return true;
    }

    /**
     * Turns milliseconds into "mm:ss" text and adds an hours field only when needed. 65000 ms
     * gives "01:05". 3725000 ms is 3725 s, that is 1 hour, 2 minutes and 5 seconds, so "1:02:05".
     * Minutes always get two digits; hours are never padded.
     */
    public static String formatTime(PlayingActivity playingActivity, long n) {
        playingActivity.timeBuffer.delete(0, playingActivity.timeBuffer.length());
        n /= 1000L;
        final long hours = n / 3600L;
        if (hours > 0L) {
            playingActivity.timeBuffer.append(hours);
            playingActivity.timeBuffer.append(":");
        }
        // Taking the minutes modulo 60 keeps them below 60 once hours are printed separately.
        final long minutes = n / 60L % 60L;
        if (minutes < 10L) {
            playingActivity.timeBuffer.append("0");
        }
        playingActivity.timeBuffer.append(minutes);
        playingActivity.timeBuffer.append(":");
        n %= 60L;
        if (n < 10L) {
            playingActivity.timeBuffer.append("0");
        }
        playingActivity.timeBuffer.append(n);
        return playingActivity.timeBuffer.toString();
    }

    /**
     * Static entry point that the receiver uses; it delegates to loadLyrics on the given instance.
     */
    public static void refreshLyrics(PlayingActivity playingActivity) {
        playingActivity.loadLyrics();
    }

    /**
     * Picks the same icon as setPlayPauseState, but takes an explicit instance: the pause icon
     * while playing, the play icon otherwise.
     */
    public static void setPlayPauseIcon(final PlayingActivity playingActivity, final boolean playing) {
        if (playing) {
            playingActivity.pause.setImageDrawable(playingActivity.getDrawable(R.drawable.ic_playing_pause));
        } else {
            playingActivity.pause.setImageDrawable(playingActivity.getDrawable(R.drawable.ic_playing_play));
        }
    }

    /**
     * A view that is already visible is left alone, so repeated calls don't restart the animation.
     * Otherwise the view is shown, plays a 300 ms fade from transparent, and is enabled again.
     */
    public static void fadeIn(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300L);
        view.startAnimation(alphaAnimation);
        view.setEnabled(true);
    }

    /**
     * Works like fadeOut, except the view ends INVISIBLE and so keeps its place in the layout; a
     * view that is not visible is left untouched.
     */
    public static void fadeOff(final View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.setEnabled(false);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300L);
        view.startAnimation(alphaAnimation);
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Disables the view, plays a 300 ms fade to transparent and sets the view GONE so the layout
     * closes the gap; a view that is already hidden is skipped.
     */
    public static void fadeOut(final View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.setEnabled(false);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300L);
        view.startAnimation(alphaAnimation);
        view.setVisibility(View.GONE);
    }

    /**
     * Looks for "<artist> - <title>.lrc" and its "&translations.lrc" companion in the lyrics
     * directory.
     */
    public final void loadLyrics() {
        lrcFile = new File(
                StoragePaths.lyricsDir
                        + File.separator
                        + StartActivity.serviceBinder.artist
                        + " - "
                        + StartActivity.serviceBinder.title
                        + ".lrc");
        translationLrcFile = new File(
                StoragePaths.lyricsDir
                        + File.separator
                        + StartActivity.serviceBinder.artist
                        + " - "
                        + StartActivity.serviceBinder.title
                        + "&translations.lrc");
        // Only a missing main file for a network track starts a download: the request carries the
        // current track's id, LyricsObserver handles the result, and the view is not loaded here.
        // Local tracks, and any track whose file exists, go straight to the view.
        if (!lrcFile.exists() && MainActivity.playingNetMusic && !MainActivity.playingLocalMusic) {
            ApiClient.subscribeLyric("" + MainActivity.trackList.get(MainActivity.currentPosition).getId(), new LyricsObserver(PlayingActivity.this));
            Log.e("tag123", "file not exists");
            return;
        }
        // A local track also reaches this line when its file is missing; the view gets the files
        // as they are.
        this.lrcView.loadLrc(lrcFile, translationLrcFile);
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly so that the overridden exit animation plays.
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        preferences = getSharedPreferences("MusicLyric", MODE_PRIVATE);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Both volumes are scaled by 10000 and fall back to 0 when there is no AudioManager.
        maxVolume = audioManager != null ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10000 : 0;
        currentVolume = audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 10000 : 0;
        // Register for intents that we care about.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lza.Notification.NotificationKeysPressed");
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        filter.addAction("com.lza.doorplayer.updateUI");
        // The receiver's handlers touch views that are bound further down. Broadcasts are
        // delivered on the main thread, which is busy in onCreate, so they arrive only after
        // binding has finished.
        registerReceiver(playbackReceiver,filter);
        Window window = getWindow();
        // Lets content draw behind the status and navigation bars; the toolbar padding on the next
        // lines makes room for the status bar.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        setContentView(R.layout.activity_playing);
        // Must run before any view field is used, because it fills them through
        // PlayingActivity_ViewBinding.
        ButterKnife.bind(this);
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        setSupportActionBar(toolbar);
        this.supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            // The subtitle is "artist/album", joined with the platform file separator.
            supportActionBar.setTitle(StartActivity.serviceBinder.title);
            supportActionBar.setSubtitle(StartActivity.serviceBinder.artist + File.separator + StartActivity.serviceBinder.album);
        }
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(300L);
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(300L);

        previous.setOnClickListener(this);
        pause.setOnClickListener(this);
        next.setOnClickListener(this);
        comments.setOnClickListener(this);
        // The icon shows the current repeat mode, used as an index into MainActivity's icon array.
        more.setImageResource(MainActivity.playModeIcons[MainActivity.repeatMode]);
        more.setOnClickListener(v -> {
            // Emits the current repeat mode on the main thread to RepeatModeObserver, which
            // handles the change.
            Observable
                    .<Integer>create(emitter -> {
                        emitter.onNext(MainActivity.repeatMode);
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RepeatModeObserver(PlayingActivity.this));
        });
        // Toggles the volume panel: it fades in when not visible, and otherwise fadeOut removes
        // it.
        volumn.setOnClickListener(view -> {
            if (verticalSeekBarWrapper.getVisibility() != View.VISIBLE) {
                fadeIn(verticalSeekBarWrapper);
            } else {
                fadeOut(verticalSeekBarWrapper);
            }
        });
        // With no AudioManager both values are 0; 0f / 0 is NaN and casting NaN to int gives 0, so
        // this shows "0%".
        percentVolume.setText((int) (((float) currentVolume) / maxVolume * 100) + "%");
        verticalSeekBar.setMax(maxVolume);
        verticalSeekBar.setProgress(currentVolume);
        verticalSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(PlayingActivity.this));

        // A position of -1 means no track is selected, so the bar starts with no range until
        // progressUpdater or updateTitle sets one.
        seekBar.setMax(MainActivity.currentPosition != -1 ? (int) StartActivity.serviceBinder.getTotalDuration() : 0);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(PlayingActivity.this));

        lrcView.setNormalTextSize(StartActivity.lyricNormalSize);
        lrcView.setCurrentTextSize(StartActivity.lyricCurrentSize);
        // Dragging the lyrics hands the chosen time to LyricSeekListener.INSTANCE.
        lrcView.setDraggable(true, LyricSeekListener.INSTANCE);

        // Loads without a fade because nothing is shown yet, but the load still waits the 300 ms
        // delay.
        updateAlbumArt(false);
        setPlayPauseState(StartActivity.serviceBinder.isPlaying());
        // Both views report vertical swipes to onTouch: a swipe up on the cover, a swipe down on
        // the toolbar.
        Album.setOnTouchListener(this);
        toolbar.setOnTouchListener(this);
        loadLyrics();
        // The flag defaults to false, so a first launch opens the compact layout: every section is
        // removed, then only the lyrics and the progress area fade back in.
        if (!preferences.getBoolean("switchesShow", false)) {
            fadeOut(lrcView);
            fadeOut(CardView);
            fadeOut(otherArea);
            fadeOut(seekbarArea);
            fadeOut(buttonArea);
            fadeIn(lrcView);
            fadeIn(seekbarArea);
        }
        // Adds bottom padding to keep the controls above a navigation bar. The progress area gets
        // it only in the compact layout, while the button row adds the bar height to its own
        // padding.
        if (StartActivity.bottomNavigationBar && AppUtils.hasNavigationBar(this, (WindowManager) getSystemService(WINDOW_SERVICE), getWindow())) {
            if (!preferences.getBoolean("switchesShow", false)) {
                seekbarArea.setPadding(seekbarArea.getPaddingLeft(), seekbarArea.getPaddingTop(), seekbarArea.getPaddingRight(), AppUtils.getNavigationBarHeight(this));
            }
            buttonArea.setPadding(buttonArea.getPaddingLeft(), buttonArea.getPaddingTop(), buttonArea.getPaddingRight(), AppUtils.getNavigationBarHeight(this) + buttonArea.getPaddingBottom());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path (back, home and a swipe down on the toolbar) goes through here, so all
        // of them use the same slide-out animation.
        this.overridePendingTransition(R.anim.bottom_slient, R.anim.bottom_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.comments: {
                // Comments exist only for network tracks, looked up by the current track's id; a
                // local track shows a toast instead.
                if (MainActivity.playingNetMusic && !MainActivity.playingLocalMusic) {
                    final Bundle bundle = new Bundle();
                    bundle.putLong("id", MainActivity.trackList.get(MainActivity.currentPosition).getId());
                    // REORDER_TO_FRONT together with SINGLE_TOP brings an existing comment screen
                    // forward instead of stacking a new one.
                    this.startActivity(new Intent(this, MusicCommentActivity.class).putExtras(bundle).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    overridePendingTransition(R.anim.bottom_in, R.anim.bottom_slient);
                } else
                    Toast.makeText(PlayingActivity.this, "本地歌曲暂不支持查看评论", Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.playingPause: {
                // Playback commands go out as broadcasts limited to this package; the play/pause
                // icon is not changed here.
                this.sendBroadcast(new Intent("com.lza.coolmusic.mediaplayer_pause").setPackage("com.dorsarex.doorplayer"));
                break;
            }
            case R.id.playingNext: {
                this.sendBroadcast(new Intent("com.lza.coolmusic.mediaplayer_next").setPackage("com.dorsarex.doorplayer"));
                break;
            }
            case R.id.playingPre: {
                this.sendBroadcast(new Intent("com.lza.coolmusic.mediaplayer_previous").setPackage("com.dorsarex.doorplayer"));
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.playing_activity_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(playbackReceiver);
        // A cover load still waiting out its 300 ms delay would start on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        Album.setImageDrawable(null);
        background.setImageDrawable(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Plays a circular reveal from the toolbar, then flips the layout depending on whether
            // the card is currently gone, and saves the new state.
            case R.id.switches: {
                CircleRevealView.fromView(toolbar)
                        .setDuration(500L)
                        .start();
                SharedPreferences.Editor edit = preferences.edit();
                // A gone card means the compact layout is showing, so this switches to the full
                // one. The lyrics and progress area fade out first because fadeIn skips visible
                // views; this way their fade replays along with the others.
                if (CardView.getVisibility() == View.GONE) {
                    fadeOut(lrcView);
                    fadeOut(seekbarArea);
                    fadeIn(CardView);
                    fadeIn(lrcView);
                    fadeIn(otherArea);
                    fadeIn(seekbarArea);
                    fadeIn(buttonArea);
                    edit.putBoolean("switchesShow", true);
                    // Clears all padding, which drops any navigation-bar inset added for the
                    // compact layout.
                    seekbarArea.setPadding(0, 0, 0, 0);
                } else {
                    fadeOut(CardView);
                    fadeOut(lrcView);
                    fadeOut(otherArea);
                    fadeOut(seekbarArea);
                    fadeOut(buttonArea);
                    // The volume panel is hidden with fadeOff, so it ends INVISIBLE rather than
                    // GONE.
                    fadeOff(verticalSeekBarWrapper);
                    fadeIn(lrcView);
                    fadeIn(seekbarArea);
                    edit.putBoolean("switchesShow", false);
                    if (AppUtils.hasNavigationBar(this, (WindowManager) getSystemService(WINDOW_SERVICE), getWindow())) {
                        seekbarArea.setPadding(0, 0, 0, AppUtils.getNavigationBarHeight(this));
                    }
                }
                // apply writes the preference in the background; the next onCreate reads it.
                edit.apply();
                break;
            }
        }
        // Returns true for every item, including items not handled above.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the one-second progress chain while the screen is not in front.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the updater at once rather than after a delay, so the progress catches up as soon
        // as the screen resumes.
        handler.post(progressUpdater);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            default: {
                return true;
            }
            case MotionEvent.ACTION_DOWN: {
                touchStartY = (int) motionEvent.getY();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                touchEndY = (int) motionEvent.getY();
                // An upward swipe on the cover opens comments for a network track, looked up by
                // the same id as in onClick.
                if (Math.abs(touchEndY - touchStartY) > 300 && touchEndY - touchStartY < 0 && view.getId() == R.id.playingAlbumImage && MainActivity.playingNetMusic && !MainActivity.playingLocalMusic) {
                    final Bundle bundle = new Bundle();
                    bundle.putLong("id", MainActivity.trackList.get(MainActivity.currentPosition).getId());
                    this.startActivity(new Intent(this, MusicCommentActivity.class).putExtras(bundle).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    this.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_slient);
                } else if (Math.abs(touchEndY - touchStartY) > 300 && touchEndY - touchStartY > 0 && view.getId() == R.id.toolbar) {
                    finish();
                }
                return true;
            }
        }
    }

    /**
     * With fade true, the art fades out first. The 300 ms delay matches that fade, so the new image
     * loads after it ends, and the delay applies even without the fade.
     */
    public final void updateAlbumArt(final boolean fade) {
        // A position of -1 means there is no current track, so no cover is loaded.
        if (MainActivity.currentPosition != -1) {
            if (fade) {
                Album.startAnimation(fadeOutAnimation);
                background.startAnimation(fadeOutAnimation);
            }
            // Runs on the main-thread handler; onDestroy removes a load that is still pending.
            handler.postDelayed(() -> {
                Album.setImageDrawable(null);
                background.setImageDrawable(null);
                // AppUtils loads the foreground cover; the background gets the same track's cover
                // through Glide, blurred.
                AppUtils.loadPlayingCover(this, Album, false);
                Glide
                        .with(this)
                        .load(AppUtils.getCoverUrl(MainActivity.playingLocalMusic, MainActivity.playingNetMusic, MainActivity.musicList,
                                MainActivity.trackList, MainActivity.currentPosition, this))
                        .override(500).transition(DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder(400).setCrossFadeEnabled(true).build()))
                        .format(DecodeFormat.PREFER_RGB_565).skipMemoryCache(true).diskCacheStrategy(MainActivity.playingLocalMusic && !MainActivity.playingNetMusic ? DiskCacheStrategy.NONE : DiskCacheStrategy.DATA)
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(30, 5)))
                        .into(this.background);
            }, 300L);
        }
    }

    public final void setPlayPauseState(final boolean playing) {
        if (playing) {
            this.pause.setImageDrawable(this.getDrawable(R.drawable.ic_playing_pause));
        } else {
            this.pause.setImageDrawable(this.getDrawable(R.drawable.ic_playing_play));
        }
    }

    /**
     * Sets the title and the "artist/album" subtitle from the service, then resizes the seek bar
     * to the new track's duration.
     */
    public final void updateTitle() {
        if (MainActivity.playingLocalMusic && !MainActivity.playingNetMusic) {
            this.supportActionBar.setTitle(StartActivity.serviceBinder.title);
            this.supportActionBar.setSubtitle(StartActivity.serviceBinder.artist + File.separator + StartActivity.serviceBinder.album);
        } else {
            this.supportActionBar.setTitle(StartActivity.serviceBinder.title);
            this.supportActionBar.setSubtitle(StartActivity.serviceBinder.artist + File.separator + StartActivity.serviceBinder.album);
        }
        seekBar.setMax((int) StartActivity.serviceBinder.getTotalDuration());
    }
}
