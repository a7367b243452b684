/*
 * Plays music in the background as a foreground service, using an Android MediaPlayer for local
 * files and an ExoPlayer fed through an HTTP caching proxy for network tracks; the static
 * MainActivity flags playingLocalMusic and playingNetMusic pick the engine at every call. Commands
 * arrive as broadcast actions from the notification buttons and the screens, as MediaSession
 * transport callbacks, and as direct PlayerBinder calls from bound clients. They all end in the
 * binder's play, pause, resume and seek methods, or in startPlayback, which steps
 * MainActivity.currentPosition and starts the chosen track. After a state change, Glide loads the
 * cover asynchronously and then a notification with id 123 is posted; building it also pushes
 * metadata and playback state into the media session. onCreate must run before any binder call
 * because it creates the players, session, wake lock and focus request, and onBind must run before
 * playTrack because playTrack uses the preferences that onBind loads.
 */
package com.dorsarex.doorplayer.activity.mediaPlayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorsarex.doorplayer.R;
import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.StartActivity;

import androidx.core.app.NotificationManagerCompat;

import com.danikula.videocache.HttpProxyCacheServer;
import androidx.core.app.NotificationCompat;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import app.player.MusicReceiverBase;
import app.player.MusicUrlObserver;
import app.player.PlayerEventListener;
import app.player.PlaybackTag;
import app.filename.FileNameBuilder;
import app.storage.StoragePaths;
import app.network.ApiClient;
import app.util.AppUtils;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.util.Clock;

import java.io.File;
import java.io.IOException;

public class MusicService extends Service {
    /**
     * Set in initMediaSession; posts notification 123 directly when the service is not in the
     * foreground, as updateNotification does after a pause, and cancels it in onDestroy.
     */
    public NotificationManagerCompat notifier;
    public AudioManager audioManager;
    public SharedPreferences preferences;
    /**
     * Routes every play-when-ready change for exoPlayer in playTrack, pausePlayback and
     * resumePlayback.
     */
    public ControlDispatcher playerController = new DefaultControlDispatcher();
    /**
     * A new editor is taken from preferences on each playTrack call.
     */
    public SharedPreferences.Editor preferencesEditor;
    /**
     * Created once in onCreate and shut down in onDestroy; playTrack asks it for a proxy URL for
     * each network track.
     */
    public HttpProxyCacheServer cacheProxy;
    /**
     * Network engine; playTrack may replace it, and stopPlayback leaves it null.
     */
    public SimpleExoPlayer exoPlayer;
    /**
     * Local-file engine; playTrack replaces it when a network track starts while it is playing,
     * and stopPlayback leaves it null.
     */
    public MediaPlayer mediaPlayer;
    public final PlayerBinder binder = new PlayerBinder();
    public MediaSessionCompat mediaSession;
    public MediaMetadataCompat.Builder metadataBuilder;
    public PowerManager.WakeLock wakeLock;
    public PowerManager powerManager;
    public AudioManager.OnAudioFocusChangeListener audioFocusListener;
    public AudioFocusRequest audioFocusRequest;
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Tracks whether exoPlayer has been told to play, and isPlaying returns it in network mode.
     * playTrack's network branch and resumePlayback set it; pausePlayback, onStop and the switch
     * back to local clear it.
     */
    public boolean exoPlaying = false;
    /**
     * Registered in onCreate for the six actions in its filter and unregistered in onDestroy;
     * every branch reads the MainActivity mode flags at the moment the broadcast arrives.
     */
    public final MusicReceiverBase actionReceiver = new MusicReceiverBase() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                // Previous differs from next only by passing autoPlay false to startPlayback.
                if (intent.getAction().equals("com.lza.coolmusic.mediaplayer_previous")) {
                    dispatchPlayback(MusicService.this, MainActivity.playingLocalMusic, MainActivity.playingNetMusic, MusicService.this, false);
                } else if (intent.getAction().equals("com.lza.coolmusic.mediaplayer_pause")) {
                    if (binder.isPlaying()) {
                        binder.pausePlayback();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            audioManager.abandonAudioFocusRequest(audioFocusRequest);
                        }

                        // isPlaying is now false, so the rebuilt notification shows the play icon
                        // in its middle action.
                        updateNotification();
                    } else {
                        // resumePlayback posts the foreground notification itself, so this branch
                        // does not call updateNotification.
                        binder.resumePlayback();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            audioManager.requestAudioFocus(audioFocusRequest);
                        }
                    }

                    // Restricted to the app's own package so that only its screens receive it and
                    // refresh their controls.
                    MusicService.this.sendBroadcast(new Intent("com.lza.Notification.NotificationKeysPressed").setPackage("com.dorsarex.doorplayer"));
                } else if (intent.getAction().equals("com.lza.coolmusic.mediaplayer_next") || intent.getAction().equals("com.lza.next.notification")) {
                    dispatchPlayback(MusicService.this, MainActivity.playingLocalMusic, MainActivity.playingNetMusic, MusicService.this, true);
                } else if (intent.getAction().equals("ServiceSelfNotification")) {
                    sendBroadcast(new Intent("com.lza.Notification.NotificationKeysPressed").setPackage("com.dorsarex.doorplayer"));
                    sendBroadcast(new Intent("com.lza.doorplayer.updateUI"));
                } else if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                    if (binder.isPlaying()) {
                        sendBroadcast(new Intent("com.lza.coolmusic.mediaplayer_pause").setPackage("com.dorsarex.doorplayer"));
                    }
                }
            }
        }
    };
    /**
     * Serves transport controls from media buttons and any controller attached to the session,
     * reusing the binder and startPlayback paths that the broadcasts use.
     */
    public MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {
        //快进 快退回调
        @Override
        public void onSeekTo(long pos) {
            // The position is narrowed to int milliseconds, the type that MediaPlayer.seekTo
            // takes; exoPlayer gets the same int widened back.
            binder.seekTo((int) pos);
            // Pushes a state carrying the new position; the sequence ends in the player's own
            // state.
            binder.refreshNotifications();
        }

        @Override
        public void onPause() {
            // Unlike the pause broadcast, this path leaves audio focus held.
            binder.pausePlayback();
            // pausePlayback removed the notification; post it again as the pause toggle does
            updateNotification();
        }

        @Override
        public void onPlay() {
            // resumePlayback posts the foreground notification and takes the wake lock again.
            binder.resumePlayback();
        }

        @Override
        public void onStop() {
            // Both engines are stopped whatever the mode. The instances are kept, so a later
            // playTrack can reset the MediaPlayer and prepare exoPlayer again.
            mediaPlayer.stop();
            exoPlayer.stop();

            // Removes the notification as well as the foreground status.
            stopForeground(true);
            if (wakeLock.isHeld())
                wakeLock.release();
            // Cleared so that a later network resume sends play-when-ready again instead of
            // skipping it.
            exoPlaying = false;
        }

        @Override
        public void onSkipToNext() {
            dispatchPlayback(MusicService.this, MainActivity.playingLocalMusic, MainActivity.playingNetMusic, MusicService.this, true);
        }

        @Override
        public void onSkipToPrevious() {
            dispatchPlayback(MusicService.this, MainActivity.playingLocalMusic, MainActivity.playingNetMusic, MusicService.this, false);
        }
    };

    /**
     * Runs once from onCreate. It must precede any buildNotification call that has content,
     * because that call writes metadata to the session and passes its token to the media style.
     */
    public void initMediaSession() {
        mediaSession = new MediaSessionCompat(this, "Music");
        // Lets hardware media buttons and transport controls reach sessionCallback.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(sessionCallback);
        mediaSession.setActive(true);

        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
        // This full action set lasts only until the first updatePlaybackState call replaces it.
        builder.setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE |
                PlaybackStateCompat.ACTION_PAUSE |
                PlaybackStateCompat.ACTION_PLAY |
                PlaybackStateCompat.ACTION_SEEK_TO |
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
        // No track yet: state NONE at position 0 and normal speed.
        builder.setState(PlaybackStateCompat.STATE_NONE, 0, 1.0f);
        mediaSession.setPlaybackState(builder.build());

        notifier = NotificationManagerCompat.from(this);
    }

    @Override
    @SuppressLint("InvalidWakeLockTag")
    public void onCreate() {
        super.onCreate();

        // 初始化音乐缓存类
        if (cacheProxy == null) {
            // 缓存上限 1GB
            cacheProxy = new HttpProxyCacheServer.Builder(this).cacheDirectory(new File(StoragePaths.musicDir))
                    .fileNameGenerator(new FileNameBuilder()).maxCacheSize(1024 * 1024 * 1024L).build();
        }

        // Channel id "chat" must match the ids used in buildNotification. On API 26 and later the
        // channel must exist before startForeground below posts to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "chat";
            String CHANNEL_ONE_NAME = "通知播放器";
            NotificationChannel notificationChannel;
            notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("可点击通知");
            notificationChannel.enableVibration(false);
            NotificationManager manager = this.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(notificationChannel);
        }

        // Sets up the session and notifier before the first notification.
        initMediaSession();

        // All arguments are null, so buildNotification returns the bare ongoing placeholder. Id
        // 123 is the same id used by both update methods and by onDestroy.
        startForeground(123, buildNotification(null, null, null, false));
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Focus handling is built only on API 26 and later; on older devices audioFocusRequest
            // stays null, and every use is behind the same version check.
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            audioFocusListener = focusChange -> {
                // Only permanent loss while playing is handled, by sending the same pause toggle
                // as the notification button. Transient losses and regains are ignored.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS && binder.isPlaying()){
                    Log.d("tag123","test");
                    MusicService.this.sendBroadcast(new Intent("com.lza.coolmusic.mediaplayer_pause").setPackage("com.dorsarex.doorplayer"));
                    return;
                }
            };

            // Accepting delayed gain means a request may be granted later; the listener then
            // receives AUDIOFOCUS_GAIN, which it ignores.
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(attrs)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(audioFocusListener)
                    .build();
        }

        powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running with the screen off. It is acquired without
        // a timeout in playTrack and resumePlayback and released on pause, stop, failure and
        // destroy.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::MyWakelockTag");
        // not counted: each play and resume acquires it, and the one release on pause frees it
        wakeLock.setReferenceCounted(false);

        // playTrack repeats this same recipe when it rebuilds exoPlayer; keep the two in step.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(this);
        // ExoPlayer is tied to the looper of the thread that builds it and must be used from that
        // thread; the main looper is the fallback when the current thread has none.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        AnalyticsCollector analyticsCollector = new AnalyticsCollector(Clock.DEFAULT);

        exoPlayer = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl)
                .setBandwidthMeter(bandwidthMeter)
                .setAnalyticsCollector(analyticsCollector)
                .setClock(Clock.DEFAULT)
                .setLooper(looper).build();
        // Set once here so that each prepare in playTrack starts playback as soon as the player is
        // ready.
        exoPlayer.setPlayWhenReady(true);

        // Starts in the idle state; playTrack resets it before each local track.
        mediaPlayer = new MediaPlayer();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lza.coolmusic.mediaplayer_previous");
        intentFilter.addAction("com.lza.coolmusic.mediaplayer_pause");
        intentFilter.addAction("com.lza.coolmusic.mediaplayer_next");
        // sent by the screens when a tapped track has no url: skip to the next one
        intentFilter.addAction("com.lza.next.notification");
        intentFilter.addAction("ServiceSelfNotification");
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Must stay paired with unregisterReceiver in onDestroy.
        registerReceiver(actionReceiver, intentFilter);

        // These listeners are set on the instances created here, and on each MediaPlayer that
        // replaces this one. Local-track completion advances
        // exactly like the next button.
        exoPlayer.addListener(new PlayerEventListener(binder));
        mediaPlayer.setOnPreparedListener(mp -> binder.onPrepared(mp));
        mediaPlayer.setOnCompletionListener(mp -> binder.onCompletion(mp));
    }

    /**
     * Has two modes. If title, artist and bitmap are all null, it returns a bare ongoing
     * notification and leaves the session untouched. Otherwise it writes session metadata from the
     * binder's own fields, not from these parameters, publishes the playback state, and builds a
     * media-style notification. Callers pass artist as "artist/album" for display only.
     */
    public Notification buildNotification(String title, String artist, Bitmap bitmap, boolean isPlaying) {
        Intent previousIntent = new Intent("com.lza.coolmusic.mediaplayer_previous");
        // All three broadcasts use request code 1 but different actions, so they stay three
        // separate PendingIntents; each is one-shot and is rebuilt with every notification.
        PendingIntent prevPending = PendingIntent.getBroadcast(this, 1, previousIntent, PendingIntent.FLAG_ONE_SHOT);
        Intent pauseIntent = new Intent("com.lza.coolmusic.mediaplayer_pause");
        PendingIntent pausePending = PendingIntent.getBroadcast(this, 1, pauseIntent, PendingIntent.FLAG_ONE_SHOT);
        Intent nextIntent = new Intent("com.lza.coolmusic.mediaplayer_next");
        PendingIntent nextPending = PendingIntent.getBroadcast(this, 1, nextIntent, PendingIntent.FLAG_ONE_SHOT);

        Notification notification;
        // Opens StartActivity.playingIntent; FLAG_UPDATE_CURRENT replaces the extras of an
        // existing matching PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1, StartActivity.playingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Only the placeholder from onCreate passes three nulls; the update methods always supply
        // a bitmap.
        if (title == null && artist == null && bitmap == null) {
            String CHANNEL_ID = "chat";
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
            notificationBuilder.setSmallIcon(R.drawable.ic_notification);
            notificationBuilder.setLargeIcon(null);
            notificationBuilder.setOngoing(true);  // 设置通知为ongoing
            notification = notificationBuilder.build();
            // Overwrites all builder flags with the ongoing flag alone.
            notification.flags = Notification.FLAG_ONGOING_EVENT;  // 确保通知为ongoing
            return notification;
        }

        metadataBuilder = new MediaMetadataCompat.Builder();
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, binder.title);
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, binder.artist);
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, binder.album);
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, binder.artist);
        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
        // For network tracks an unknown duration arrives here as 0, because getTotalDuration
        // clamps negative ExoPlayer values.
        metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, binder.getTotalDuration());
        int trackNum;
        // Local counting applies only when local is set and net is not; any other flag combination
        // counts trackList.
        if (MainActivity.playingLocalMusic && !MainActivity.playingNetMusic) {
            trackNum = MainActivity.musicList.size();
        } else {
            trackNum = MainActivity.trackList.size();
        }
        metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, trackNum);

        mediaSession.setMetadata(metadataBuilder.build());

        // Publishes the state with the current position so controllers show the right icon and
        // progress.
        updatePlaybackState(isPlaying);
        String CHANNEL_ID = "chat";
        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);  // 设置通知为可见
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        // 无提示音
        notificationBuilder.setSound(null);
        // 不振动
        notificationBuilder.setVibrate(null);
        // Action indices are 0 previous, 1 play/pause and 2 next; the compact view below shows
        // indices 1 and 2. The middle icon follows isPlaying while its label stays "Pause".
        notificationBuilder.addAction(R.drawable.ic_playing_pre, "Previous", prevPending);
        notificationBuilder.addAction(isPlaying ? R.drawable.ic_playing_pause : R.drawable.ic_playing_play, "Pause", pausePending);
        notificationBuilder.addAction(R.drawable.ic_playing_next, "Next", nextPending);
        // 紧凑视图显示暂停和下一首按钮，并关联mediaSession
        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
        mediaStyle.setShowActionsInCompactView(1, 2);
        mediaStyle.setMediaSession(mediaSession.getSessionToken());
        notificationBuilder.setStyle(mediaStyle);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(artist);
        // With no bitmap, the indicator drawable is decoded from resources on each call.
        notificationBuilder.setLargeIcon(bitmap == null ? BitmapFactory.decodeResource(this.getResources(), R.drawable.indicator) : bitmap);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);  // 默认优先级

        notification = notificationBuilder.build();
        return notification;
    }

    // 更新通知栏播放状态（播放or暂停）
    public void updatePlaybackState(boolean isPlaying) {
        // Each update advertises only ACTION_SEEK_TO.
        int pauseOrPlay = PlaybackStateCompat.STATE_PLAYING;
        // Any false value, including after stopPlayback, is published as STATE_PAUSED.
        if (!isPlaying) {
            pauseOrPlay = PlaybackStateCompat.STATE_PAUSED;
        }
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
        builder.setActions(PlaybackStateCompat.ACTION_SEEK_TO);
        // getCurrentPosition returns 0 when either player is null, so this call is harmless during
        // teardown.
        builder.setState(pauseOrPlay, binder.getCurrentPosition(), 1f); //关联mediaSession
        mediaSession.setPlaybackState(builder.build());
    }

    /**
     * Forwards to startPlayback on the given service; every caller in this file passes the service
     * itself and the current MainActivity flags.
     */
    public static void dispatchPlayback(MusicService service, boolean playingLocalMusic, boolean playingNetMusic, Context context, boolean autoPlay) {
        service.startPlayback(playingLocalMusic, playingNetMusic, autoPlay);
    }

    // 开始播放音乐
    public final void startPlayback(boolean playingLocalMusic, boolean playingNetMusic, boolean autoPlay) {
        // Exactly one flag must be set; when both or neither are set, nothing plays and the
        // position is not stepped.
        if (playingLocalMusic && !playingNetMusic) {
            // 本地歌曲
            AppUtils.stepCurrentPosition(autoPlay, true, false);

            // The keys name, singer and album are the ones playTrack reads back.
            Bundle musicBundle = new Bundle();
            // Reads the entry at currentPosition after stepCurrentPosition has moved it.
            musicBundle.putString("name", MainActivity.musicList.get(MainActivity.currentPosition).getName());
            musicBundle.putString("singer", MainActivity.musicList.get(MainActivity.currentPosition).getSinger());
            musicBundle.putString("album", MainActivity.musicList.get(MainActivity.currentPosition).getAlbum());
            // 传入本地路径
            binder.playTrack(MainActivity.musicList.get(MainActivity.currentPosition).getPath(), musicBundle);
        } else if (!playingLocalMusic && playingNetMusic){
            // 网络歌曲
            AppUtils.stepCurrentPosition(autoPlay, false, true);

            // The track id is made into a string by concatenation; MusicUrlObserver receives the
            // result of the request.
            ApiClient.getMusicUrl("" + MainActivity.trackList.get(MainActivity.currentPosition).getId(), new MusicUrlObserver(this));
        }
    }

    /**
     * Loads the cover at 250x250 in RGB_565, which takes 2 bytes per pixel instead of 4, and then
     * makes the service foreground again with the full notification. Only onResourceReady is
     * handled, so the notification is posted only when a bitmap is delivered. The title and
     * isPlaying are read when the load completes, not when it starts.
     */
    public void updateForegroundNotification() {
        // Must equal the id used in onCreate, updateNotification and onDestroy.
        final int NOTIFICATION_ID = 123;
        String imageUrl = AppUtils.getCoverUrl(MainActivity.playingLocalMusic, MainActivity.playingNetMusic, MainActivity.musicList, MainActivity.trackList, MainActivity.currentPosition, getApplicationContext());
        Glide.with(this).asBitmap().load(imageUrl)
                .override(250, 250)
                .format(DecodeFormat.PREFER_RGB_565)
                .error(R.drawable.indicator)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition transition) {
                        // Calling startForeground here restores foreground status after
                        // pausePlayback gave it up.
                        startForeground(
                                NOTIFICATION_ID,
                                MusicService.this.buildNotification(
                                        MusicService.this.binder.title,
                                        MusicService.this.binder.artist + "/" + MusicService.this.binder.album,
                                        resource,
                                        MusicService.this.binder.isPlaying()
                                )
                        );
                    }
                });
    }

    /**
     * Same load as updateForegroundNotification at 150x150, but it posts through notifier instead
     * of startForeground, so after a pause the notification comes back while the service stays out
     * of the foreground.
     */
    public final void updateNotification() {
        final int NOTIFICATION_ID = 123;
        String imageUrl = AppUtils.getCoverUrl(MainActivity.playingLocalMusic, MainActivity.playingNetMusic, MainActivity.musicList, MainActivity.trackList, MainActivity.currentPosition, getApplicationContext());
        Glide.with(this).asBitmap().load(imageUrl)
                .override(150, 150)
                .format(DecodeFormat.PREFER_RGB_565)
                .error(R.drawable.indicator)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition transition) {
                        // 发送通知
                        notifier.notify(
                                NOTIFICATION_ID,
                                MusicService.this.buildNotification(
                                        MusicService.this.binder.title,
                                        MusicService.this.binder.artist + "/" + MusicService.this.binder.album,
                                        resource,
                                        MusicService.this.binder.isPlaying()
                                )
                        );
                    }
                });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // playTrack writes through this field, so a client must bind before the first track is
        // played.
        preferences = getSharedPreferences("MusicCache", MODE_PRIVATE);
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the process is killed, the system restarts the service and redelivers the last start
        // intent; the intent's content is not used here.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        Log.e("tag123", "ServiceDestory");
        // 释放媒体
        mediaSession.setCallback(null);        // 移除回调
        mediaSession.setActive(false);
        mediaSession.release();
        // Unregistered before the players are released, so no later broadcast reaches a null
        // player.
        unregisterReceiver(actionReceiver);

        // Releases both engines and nulls them; no binder method that uses a player may be called
        // after this.
        binder.stopPlayback();
        cacheProxy.shutdown();

        // Removes the notification even if a pause has already taken the service out of the
        // foreground.
        notifier.cancel(123);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            stopForeground(true);
        if (wakeLock.isHeld())
            wakeLock.release();
        // the focus listener asks the binder, whose players are gone now
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        System.gc();
        super.onDestroy();
    }

    /**
     * The object handed to bound clients and to the player listeners. title, artist and album keep
     * their placeholder defaults until the first playTrack call.
     */
    public class PlayerBinder extends Binder implements PlaybackTag {
        public String title = "未知";
        public String artist = "未知";
        public String album = "未知";

        /**
         * Lets bound clients reach the service's own methods, such as startPlayback.
         */
        public MusicService getService() {
            return MusicService.this;
        }

        /**
         * Saves the position, stores the labels, and starts the track on the engine chosen by the
         * flags, tearing down the other engine if it is running. On success it takes the wake lock
         * and focus and broadcasts ServiceSelfNotification. The local branch blocks the calling
         * thread in the synchronous prepare.
         */
        @SuppressLint("InvalidWakeLockTag")
        public void playTrack(String url, Bundle bundle) {
            // 当前播放位置记录
            preferencesEditor = preferences.edit();
            // apply writes to disk asynchronously; the saved index is the one startPlayback just
            // stepped to.
            preferencesEditor.putInt("CurrentPosition", MainActivity.currentPosition);
            preferencesEditor.apply();

            title = bundle.getString("name", "未知 ");
            artist = bundle.getString("singer", "未知");
            album = bundle.getString("album", "未知");

            try {
                if (MainActivity.playingLocalMusic && !MainActivity.playingNetMusic) {
                    // exoPlaying is the signal that a network track is running and must be
                    // silenced before the local one starts.
                    if (exoPlaying) {
                        playerController.dispatchSetPlayWhenReady(exoPlayer, false);
                        // stop(true) also clears the player's position and media; after release
                        // the instance cannot be reused, so a new one is built below.
                        exoPlayer.stop(true);
                        exoPlayer.release();
                        exoPlaying = false;
                        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(MusicService.this);
                        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
                        DefaultTrackSelector trackSelector = new DefaultTrackSelector(MusicService.this);
                        DefaultLoadControl loadControl = new DefaultLoadControl();
                        DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(MusicService.this);
                        Looper looper = Looper.myLooper();
                        if (looper == null) {
                            looper = Looper.getMainLooper();
                        }
                        AnalyticsCollector analyticsCollector = new AnalyticsCollector(Clock.DEFAULT);
                        exoPlayer = new SimpleExoPlayer.Builder(MusicService.this, renderersFactory)
                                .setTrackSelector(trackSelector)
                                .setLoadControl(loadControl)
                                .setBandwidthMeter(bandwidthMeter)
                                .setAnalyticsCollector(analyticsCollector)
                                .setClock(Clock.DEFAULT)
                                .setLooper(looper).build();
                        exoPlayer.addListener(new PlayerEventListener(this));
                    }

                    // reset returns the MediaPlayer to idle from any state, which setDataSource
                    // requires; prepare then start follows the required order.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } else {
                    // Only a playing MediaPlayer is replaced; a paused one is left as it is.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        mediaPlayer.reset();
                        mediaPlayer.release();

                        // A new instance has no listeners, so the same two handlers as in onCreate
                        // are attached again.
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setOnPreparedListener(mp -> onPrepared(mp));
                        mediaPlayer.setOnCompletionListener(mp -> onCompletion(mp));
                    }

                    // The proxy URL is computed even when caching is off, because its prefix
                    // chooses the data source.
                    String proxyUrl = cacheProxy.getProxyUrl(url);
                    ProgressiveMediaSource mediaSource;
                    // URLs starting with "file" use FileDataSource. Other URLs use
                    // DefaultHttpDataSourceFactory with "doorplayer", and
                    // when autoCacheMusic is off the raw url is used, so proxyUrl only decides the
                    // branch.
                    if (proxyUrl.startsWith("file")) {
                        mediaSource = new ProgressiveMediaSource.Factory(new FileDataSource.Factory()).createMediaSource(Uri.parse(proxyUrl));
                    } else {
                        mediaSource = new ProgressiveMediaSource.Factory(new DefaultHttpDataSourceFactory("doorplayer")).createMediaSource(
                                StartActivity.autoCacheMusic ? Uri.parse(proxyUrl) : Uri.parse(url));
                    }

                    // Both reset flags start the new track at position 0 and drop the previous
                    // media state.
                    exoPlayer.prepare(mediaSource, true, true);
                    exoPlayer.setPlayWhenReady(true);
                    // Set before buffering ends, so isPlaying reports true while the track is
                    // still loading.
                    exoPlaying = true;
                }
            } catch (IOException e) {
                // Only the MediaPlayer calls in the local branch declare IOException.
                e.printStackTrace();
                // Nothing plays: take no wake lock or focus, and let the screens show it stopped.
                if (wakeLock.isHeld())
                    wakeLock.release();
                MusicService.this.sendBroadcast(new Intent("ServiceSelfNotification").setPackage("com.dorsarex.doorplayer"));
                return;
            }

            // 获取WakeLock
            wakeLock.acquire();
            // The wake lock is taken just above, and focus is asked for only on API 26 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                audioManager.requestAudioFocus(audioFocusRequest);
            }

            // Received by this service's own receiver, which passes it on to the screens.
            Intent intent = new Intent("ServiceSelfNotification");
            MusicService.this.sendBroadcast(intent.setPackage("com.dorsarex.doorplayer"));
        }

        /**
         * Local mode pauses the MediaPlayer, while network mode stops exoPlayer only if it was
         * playing. The service then leaves the foreground and the notification is removed, so
         * callers post it again when they want it shown.
         */
        public void pausePlayback() {
            if (MainActivity.playingLocalMusic && !MainActivity.playingNetMusic) {
                mediaPlayer.pause();
            } else {
                if (exoPlaying) {
                    playerController.dispatchSetPlayWhenReady(exoPlayer, false);
                    exoPlaying = false;
                }
            }

            // While paused the service is no longer foreground, so the system may stop it.
            stopForeground(true);
            // 释放WakeLock
            if (wakeLock.isHeld())
                wakeLock.release();
        }

        /**
         * Called from onDestroy in this file. stop(false) keeps the media position before release,
         * and both fields end up null, which getCurrentPosition checks for.
         */
        public void stopPlayback() {
            if (exoPlayer != null) {
                exoPlayer.stop(false);
                exoPlayer.release();
            }
            if(mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            exoPlayer = null;
            mediaPlayer = null;
        }

        /**
         * Local start works from the paused or prepared state; the network dispatch is skipped
         * when exoPlaying already says playing. The notification appears later, once the cover has
         * loaded.
         */
        public void resumePlayback() {
            if (MainActivity.playingLocalMusic && !MainActivity.playingNetMusic) {
                mediaPlayer.start();
            } else {
                if (!exoPlaying) {
                    playerController.dispatchSetPlayWhenReady(exoPlayer, true);
                    exoPlaying = true;
                }
            }

            updateForegroundNotification();

            // 重新获取WakeLock
            wakeLock.acquire();
        }

        /**
         * pos is in milliseconds; ExoPlayer seeks within its current window, the only window one
         * progressive source has.
         */
        public void seekTo(int pos) {
            if (MainActivity.playingLocalMusic && !MainActivity.playingNetMusic) {
                // 本地
                mediaPlayer.seekTo(pos);
            } else {
                // 在线
                exoPlayer.seekTo(exoPlayer.getCurrentWindowIndex(), pos);
            }
        }

        /**
         * exoPlayer is read first in both modes, and local mode then overwrites the value.
         * Example: while a network duration is unknown ExoPlayer reports a negative value, and max
         * turns it into 0.
         */
        public long getTotalDuration() {
            long total = exoPlayer.getDuration();
            if (MainActivity.playingLocalMusic && !MainActivity.playingNetMusic) {
                total = mediaPlayer.getDuration();
            } else {
                total = Math.max(total, 0);
            }
            // 返回音乐总时长
            return total;
        }

        /**
         * The second call decides the state left on the session; when the track is paused, both
         * calls publish STATE_PAUSED.
         */
        public void refreshNotifications() {
            updatePlaybackState(false);
            updatePlaybackState(isPlaying());
        }

        /**
         * Network mode returns the flag instead of asking the player, so buffering and stalls
         * still count as playing.
         */
        public boolean isPlaying() {
            if (MainActivity.playingLocalMusic && !MainActivity.playingNetMusic) {
                return mediaPlayer.isPlaying();
            } else {
                // 返回播放状态
                return exoPlaying;
            }
        }

        /**
         * Returns 0 once stopPlayback has nulled either engine.
         */
        public long getCurrentPosition() {
            if (exoPlayer == null || mediaPlayer == null)
                return 0;

            if (MainActivity.playingLocalMusic && !MainActivity.playingNetMusic) {
                return mediaPlayer.getCurrentPosition();
            } else {
                // 返回播放位置
                return exoPlayer.getCurrentPosition();
            }
        }

        /**
         * The check is written net-first, but it needs the same exact flag combination as the
         * other methods; local tracks report 0.
         */
        public long getBufferedPosition() {
            if (MainActivity.playingNetMusic && !MainActivity.playingLocalMusic){
                // 返回缓冲时长
                return exoPlayer.getBufferedPosition();
            }else {
                return 0;
            }
        }

        public void onPrepared(MediaPlayer mp) {
            // Posts the foreground notification with the cover once a local track is prepared.
            updateForegroundNotification();
        }

        public void onCompletion(MediaPlayer mp) {
            Log.d("tag123", "nextfinished");
            // The flags are read at completion time, so the next track comes from whichever list
            // the current mode selects.
            dispatchPlayback(MusicService.this, MainActivity.playingLocalMusic, MainActivity.playingNetMusic, MusicService.this, true);
        }

    }
}
