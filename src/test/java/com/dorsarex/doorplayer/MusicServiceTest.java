/*
 * Exercises the music service as the app binds it. launch stores a repeat mode, opens Start then
 * Main and returns StartActivity.musicService once the binder exists. Tests start tracks by
 * tapping rows in a playlist or the local music screen. They drive the controls through package
 * broadcasts, notification actions, media-session and audio-focus callbacks, and read the results
 * from serviceBinder and the service's fields. keepLocalFiles stores database rows and shadow
 * durations, so local files play by the looper clock and end when it is advanced. The last test
 * calls AppUtils.stepCurrentPosition directly with sized lists.
 */
package com.dorsarex.doorplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsarex.doorplayer.Bean.MusicRelated.MusicBase;
import com.dorsarex.doorplayer.Bean.MusicRelated.Tracks;
import com.dorsarex.doorplayer.activity.DetailLikeListActivity;
import com.dorsarex.doorplayer.activity.LocalMusicActivity;
import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.StartActivity;
import com.dorsarex.doorplayer.activity.mediaPlayer.MusicService;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.filename.FileNameBuilder;
import app.storage.StoragePaths;
import musicapi.MusicApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.util.AppUtils;

/**
 * MusicService (job 10), bound as StartActivity binds it, and its rules. Under Robolectric
 * MediaPlayer cannot decode (its shadow plays each file by the clock, told its length) and
 * ExoPlayer runs the stand-in's WAV through at once.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    @After
    public void tearDown() {
        // Each test starts the server through launch, so it is stopped after every test.
        MusicApiServer.stop();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Files an earlier scan kept in the database ("singer - name"), 60 s each for the shadow. */
    static void keepLocalFiles(String... names) {
        // The rows are saved before launch starts the app, so LitePal is set up here first.
        LitePal.initialize(RuntimeEnvironment.getApplication());
        for (String name : names) {
            String path = new File(Environment.getExternalStorageDirectory(), "Music/" + name + ".mp3").getPath();
            MusicBase music = new MusicBase();
            // A name without " - " would leave no second part and throw, so every name passed must
            // contain it.
            music.setSinger(name.split(" - ")[0]);
            music.setName(name.split(" - ")[1]);
            music.album = "Local";
            music.setPath(path);
            music.save();
            // Registering 60,000 ms for the path makes the shadow player end the file after one
            // minute of looper time.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    /** Launches the app with a kept repeat mode; returns the bound service. */
    static MusicService launch(int repeatMode) throws Exception {
        AppHarness.startServer();
        // The kept repeat mode: 0 repeats one track, 1 walks the list and 2 picks at random, as
        // the last test shows.
        prefs("MusicCache").edit().putInt("repeatFlag", repeatMode).commit();
        AppHarness.next(AppHarness.launch(true).get(), MainActivity.class);
        // Returning before the binder exists would hand back a service that is not yet bound.
        AppHarness.waitFor(() -> StartActivity.serviceBinder != null);
        return StartActivity.musicService;
    }

    static DetailLikeListActivity openPlaylist(long playlistId) {
        Bundle data = new Bundle();
        data.putLong("LikeListId", playlistId);
        // Built directly with the playlist id in its extras, without going through Main.
        DetailLikeListActivity playlist = Robolectric.buildActivity(DetailLikeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailLikeListActivity.class).putExtras(data)).setup().get();
        // More than one row means the playlist's tracks have loaded from the server.
        AppHarness.waitFor(() -> playlist.recyclerView.getChildCount() > 1);
        return playlist;
    }

    static LocalMusicActivity openLocalMusic() {
        LocalMusicActivity local = Robolectric.buildActivity(LocalMusicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocalMusicActivity.class)).setup().get();
        // Idles so the local rows read from the database are bound before a tap.
        AppHarness.idle();
        return local;
    }

    static void tap(RecyclerView list, int position) {
        list.getChildAt(position).performClick();
        AppHarness.idle();
    }

    /** The title of each track the service starts, in order (it announces each start). */
    static List<String> recordPlayed() {
        List<String> played = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the title when each announcement arrives, so the list holds the titles in
                // start order. The receiver stays registered for the rest of the test.
                played.add(StartActivity.serviceBinder.title);
            }
        }, new IntentFilter("ServiceSelfNotification"));
        return played;
    }

    private static void send(String action) {
        // Limited to the app's package so the service's receivers get it, then idled so the effect
        // shows before the next check.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).setPackage("com.dorsarex.doorplayer"));
        AppHarness.idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Waits letting the clock run. */
    static void waitTicking(BooleanSupplier condition) {
        AppHarness.waitFor(() -> {
            // Each poll moves the main looper 50 ms, so timed work such as a track ending or a
            // notification update gets to run.
            idleFor(50);
            return condition.getAsBoolean();
        });
    }

    @Test
    public void networkTrackPlaysThroughExoPlayerWithNotification() throws Exception {
        MusicService service = launch(0);
        List<String> played = recordPlayed();
        tap(openPlaylist(3002).recyclerView, 1);
        // The network track plays through ExoPlayer, which the exoPlaying flag shows.
        AppHarness.waitFor(() -> service.exoPlaying && "Highway Hum".equals(StartActivity.serviceBinder.title));
        // The notification is first posted without actions, so the test waits until a later
        // version carries them.
        waitTicking(() -> shadowOf(service).getLastForegroundNotification().actions != null);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Highway Hum", notification.extras.getString(Notification.EXTRA_TITLE));
        // The text joins artist and album with a slash.
        assertEquals("Lin Harbor/Night Drive", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(3, notification.actions.length);
        assertEquals("Next", notification.actions[2].title.toString());
        assertTrue(notification.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION) != null);

        // in list mode the ended track makes way for the next
        MainActivity.repeatMode = 1;
        waitTicking(() -> played.contains("Rear-View Stars"));
        assertEquals("Highway Hum", played.get(played.indexOf("Rear-View Stars") - 1));
    }

    @Test
    public void localFilesFollowTheRepeatModeAndPause() throws Exception {
        keepLocalFiles("Mira Sol - Sunroom", "Echo Valley - Quiet Hours", "Nova Keys - Ink Letters");
        MusicService service = launch(1);
        RecyclerView files = openLocalMusic().singleFragment.recyclerView;
        tap(files, 0);
        assertEquals("Sunroom", StartActivity.serviceBinder.title);
        assertTrue(service.mediaPlayer.isPlaying());
        send("com.lza.coolmusic.mediaplayer_next");
        // In list mode, next steps to the second file and the binder carries its singer as well as
        // its title.
        assertEquals("Quiet Hours", StartActivity.serviceBinder.title);
        assertEquals("Echo Valley", StartActivity.serviceBinder.artist);
        send("com.lza.coolmusic.mediaplayer_next");
        // Two more steps from the second file wrap past the third back to the first.
        send("com.lza.coolmusic.mediaplayer_next");
        assertEquals("Sunroom", StartActivity.serviceBinder.title);
        send("com.lza.coolmusic.mediaplayer_previous");
        // Previous from the first wraps to the last, and the position is saved as 2.
        assertEquals("Ink Letters", StartActivity.serviceBinder.title);
        assertEquals(2, prefs("MusicCache").getInt("CurrentPosition", -1));

        // the notification's pause button toggles; losing the audio focus for good pauses
        AppHarness.waitFor(() -> shadowOf(service).getLastForegroundNotification().actions != null);
        // Action 1 is the play/pause button, and sending its intent pauses the file.
        shadowOf(service).getLastForegroundNotification().actions[1].actionIntent.send();
        AppHarness.idle();
        assertFalse(service.mediaPlayer.isPlaying());
        send("com.lza.coolmusic.mediaplayer_pause");
        // The pause broadcast toggles, so a second one resumes.
        assertTrue(service.mediaPlayer.isPlaying());
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // Losing focus for good pauses playback.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        AppHarness.idle();
        assertFalse(service.mediaPlayer.isPlaying());
        // Resumes before the clock is advanced.
        send("com.lza.coolmusic.mediaplayer_pause");

        // an ended file makes way for the next one; in single cycle it starts again
        idleFor(61000);
        assertEquals("Sunroom", StartActivity.serviceBinder.title);
        MainActivity.repeatMode = 0;
        idleFor(61000);
        // In mode 0 the ended file starts again instead of moving on.
        assertEquals("Sunroom", StartActivity.serviceBinder.title);
        assertTrue(service.mediaPlayer.isPlaying());

        // after a network track (paused), an ended file still starts again
        tap(openPlaylist(3002).recyclerView, 1);
        AppHarness.waitFor(() -> "Highway Hum".equals(StartActivity.serviceBinder.title));
        send("com.lza.coolmusic.mediaplayer_pause");
        // A local file tapped while the network track is paused must still repeat when it ends in
        // mode 0.
        tap(files, 1);
        assertEquals("Quiet Hours", StartActivity.serviceBinder.title);
        idleFor(61000);
        assertEquals("Quiet Hours", StartActivity.serviceBinder.title);
        assertTrue(service.mediaPlayer.isPlaying());
    }

    @Test
    public void wakeLockIsHeldOnlyWhileAFilePlays() throws Exception {
        keepLocalFiles("Mira Sol - Sunroom", "Echo Valley - Quiet Hours", "Nova Keys - Ink Letters");
        // the third file has gone from the storage since the scan
        String gone = new File(Environment.getExternalStorageDirectory(), "Music/Nova Keys - Ink Letters.mp3").getPath();
        // The shadow player throws this exception when the path is set, so it behaves as a file
        // removed after the scan.
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new FileNotFoundException(gone));
        MusicService service = launch(1);
        RecyclerView files = openLocalMusic().singleFragment.recyclerView;
        tap(files, 0);
        send("com.lza.coolmusic.mediaplayer_next");
        send("com.lza.coolmusic.mediaplayer_pause");
        // A pause stops playback and releases the wake lock.
        assertFalse(service.mediaPlayer.isPlaying());
        assertFalse(service.wakeLock.isHeld());

        // a missing file plays nothing and keeps no wake lock
        send("com.lza.coolmusic.mediaplayer_pause");
        // Resuming takes the lock again.
        assertTrue(service.wakeLock.isHeld());
        // Tapping the missing file plays nothing and must leave the lock released.
        tap(files, 2);
        assertFalse(StartActivity.serviceBinder.isPlaying());
        assertFalse(service.wakeLock.isHeld());
    }

    @Test
    public void mediaSessionPauseKeepsTheNotificationAndStaysPaused() throws Exception {
        keepLocalFiles("Mira Sol - Sunroom");
        MusicService service = launch(0);
        tap(openLocalMusic().singleFragment.recyclerView, 0);
        AppHarness.waitFor(() -> shadowOf(service).getLastForegroundNotification().actions != null);

        // a pause from the headset or the lock screen
        service.sessionCallback.onPause();
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        // The notification is posted under id 123 and updated in place, now showing the play icon
        // on action 1.
        AppHarness.waitFor(() -> shadowOf(manager).getNotification(123) != null);
        assertEquals(R.drawable.ic_playing_play, shadowOf(manager).getNotification(123).actions[1].getIcon().getResId());

        // another app then takes the audio focus for good: it stays paused
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        AppHarness.idle();
        // Losing focus afterwards must not resume the paused file.
        assertFalse(service.mediaPlayer.isPlaying());
    }

    @Test
    public void unavailableTrackSkipsToTheNextOne() throws Exception {
        launch(1);
        List<String> played = recordPlayed();
        tap(openPlaylist(3005).recyclerView, 1);
        // The first track announced is the one after the tapped row, so the unavailable track is
        // never announced, and the toast reports the skip.
        AppHarness.waitFor(() -> played.contains("Morning Tea"));
        assertEquals("Morning Tea", played.get(0));
        assertEquals("当前歌曲不可用，已自动跳转下一首", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoCacheStoresTheSongAsArtistDashName() throws Exception {
        prefs("com.dorsarex.doorplayer_preferences").edit().putBoolean("auto_cache_music", true).commit();
        launch(0);
        // With auto cache on, playing a track saves its audio into the music folder.
        tap(openPlaylist(3002).recyclerView, 2);
        File song = new File(StoragePaths.musicDir, "Lin Harbor - Rear-View Stars.wav");
        AppHarness.waitFor(song::exists);
        // A 44-byte header plus 8000 * 20 * 2 = 320,000 bytes, 320,044 in all, and no other file
        // in the folder.
        assertEquals(44 + 8000 * 20 * 2, song.length());
        assertEquals(1, new File(StoragePaths.musicDir).list().length);

        // the name rule: only an extension of at most four characters after the last "/" is kept
        StartActivity.serviceBinder.title = "Paper Planes";
        StartActivity.serviceBinder.artist = "The Paper Boats";
        FileNameBuilder names = new FileNameBuilder();
        // A four-character extension after the last "/" is kept.
        assertEquals("The Paper Boats - Paper Planes.flac", names.generate("http://127.0.0.1:3000/a/song.flac"));
        for (String url : new String[]{"http://127.0.0.1:3000/a/song.abcde", "http://127.0.0.1:3000/media/song/1018"}) {
            String name = names.generate(url);
            // Five characters is too long for an extension, and a last segment without a dot gives
            // none. Nothing from the URL ends up in either name.
            assertTrue(name, name.startsWith("The Paper Boats - Paper Planes") && !name.contains("abcde") && !name.contains("3000"));
        }
    }

    @Test
    public void repeatModeOrdersNextAndPrevious() {
        // Only the list sizes matter: 5 network tracks and 3 local files, each filled with one
        // shared object.
        MainActivity.trackList = new ArrayList<>(Collections.nCopies(5, new Tracks()));
        MainActivity.musicList = new ArrayList<>(Collections.nCopies(3, new MusicBase()));

        MainActivity.repeatMode = 0;
        MainActivity.currentPosition = 2;
        // The arguments are (forward, local, network). In mode 0 a network step forward and a
        // local step back both leave position 2 as it was.
        AppUtils.stepCurrentPosition(true, false, true);
        AppUtils.stepCurrentPosition(false, true, false);
        assertEquals(2, MainActivity.currentPosition);

        // list: local files wrap at 3, network tracks at 5
        MainActivity.repeatMode = 1;
        // List mode, local forward from 2 with 3 files wraps to 0, and back from 0 wraps to 2.
        AppUtils.stepCurrentPosition(true, true, false);
        assertEquals(0, MainActivity.currentPosition);
        AppUtils.stepCurrentPosition(false, true, false);
        assertEquals(2, MainActivity.currentPosition);
        // Network forward from 2 goes 3, 4 and then wraps to 0 with 5 tracks. Back from 0 gives 4.
        AppUtils.stepCurrentPosition(true, false, true);
        assertEquals(3, MainActivity.currentPosition);
        AppUtils.stepCurrentPosition(true, false, true);
        AppUtils.stepCurrentPosition(true, false, true);
        assertEquals(0, MainActivity.currentPosition);
        AppUtils.stepCurrentPosition(false, false, true);
        assertEquals(4, MainActivity.currentPosition);

        MainActivity.repeatMode = 2;
        Set<Integer> seen = new HashSet<>();
        // In random mode, 200 steps in both directions always stay within the 3 local files and
        // reach each of them.
        for (int i = 0; i < 200; i++) {
            AppUtils.stepCurrentPosition(i % 2 == 0, true, false);
            assertTrue(MainActivity.currentPosition >= 0 && MainActivity.currentPosition < 3);
            seen.add(MainActivity.currentPosition);
        }
        assertEquals(3, seen.size());
    }
}
