/*
 * Checks the Start and Main screens. Start must create the storage folders, apply the speaker
 * setting, read the MusicCache preferences, bind the service, ask for permissions and install a
 * crash logger in front of the previous default handler. Main must show cached then server
 * playlists, refresh, drive the bottom player bar and drawer menu, and exit on two quick presses.
 * setUp resets the statics both screens share and paces audio output. tearDown stops playback,
 * closes screens newest first, removes the pacing listener, stops the server and puts back the
 * original crash handler.
 */
package com.dorsarex.doorplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dorsarex.doorplayer.activity.AboutActivity;
import com.dorsarex.doorplayer.activity.BackgroundCustom;
import com.dorsarex.doorplayer.activity.DetailLikeListActivity;
import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.PlayingActivity;
import com.dorsarex.doorplayer.activity.SettingsActivity;
import com.dorsarex.doorplayer.activity.StartActivity;

import app.storage.StoragePaths;
import app.ui2.BaseActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import musicapi.MusicApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1 (Start) and 4 (Home), and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * A cached login with code 200 and a nickname. Main treats it as a logged-in user without
     * contacting the server.
     */
    private static final String USER = "{\"code\":200,\"account\":{\"id\":1},\"profile\":{\"nickname\":\"LinYu\"}}";
    /**
     * Two cached playlists with their ids, names and track counts.
     */
    private static final String LISTS = "{\"code\":200,\"playlist\":[{\"id\":3001,\"name\":\"Cached Mix A\",\"trackCount\":2},"
            + "{\"id\":3002,\"name\":\"Cached Mix B\",\"trackCount\":5}]}";
    /**
     * Each playlist row gives two texts, its name and then its track count with a suffix, so two
     * playlists give four entries.
     */
    private static final List<String> CACHED = Arrays.asList("Cached Mix A", "2首", "Cached Mix B", "5首");
    /**
     * Robolectric's audio output takes a track's samples at once, so a network track would end,
     * and the list move on, as soon as it starts; this paces the output as a loudspeaker does.
     */
    private static final ShadowAudioTrack.OnAudioDataWrittenListener LOUDSPEAKER = (track, data, format) -> {
        try {
            // Sleeps for the playing time of the written bytes, taking 2 bytes per sample per
            // channel. At 44100 Hz stereo that is 176,400 bytes a second, so 17,640 bytes sleep
            // 100 ms.
            Thread.sleep(data.length * 1000L / (format.getSampleRate() * format.getChannelCount() * 2));
        } catch (InterruptedException e) {
            // Puts back the interrupt flag that sleep cleared, so the audio thread can still see
            // it.
            Thread.currentThread().interrupt();
        }
    };
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The default crash handler from before the test. Start replaces it, so it is restored in
     * tearDown.
     */
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void setUp() throws Exception {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        StartActivity.user = null;
        // Cleared so a test can tell when this launch's Start has bound the service.
        StartActivity.serviceBinder = null;
        MainActivity.likeLists.clear();
        MainActivity.playingNetMusic = MainActivity.playingLocalMusic = false;
        BaseActivity.activeActivities.clear();
        // Registered before any screen starts, so every track a test plays is paced.
        ShadowAudioTrack.addAudioDataListener(LOUDSPEAKER);
        AppHarness.startServer();
    }

    @After
    public void tearDown() {
        // Playback is stopped before the screens close, so no track keeps playing into the next
        // test.
        if (StartActivity.serviceBinder != null) {
            StartActivity.serviceBinder.stopPlayback();
        }
        Collections.reverse(opened);
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        ShadowAudioTrack.removeAudioDataListener(LOUDSPEAKER);
        MusicApiServer.stop();
        // Restored last, so the logger Start installed does not stay in place for later tests.
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    @Test
    public void startMakesFoldersReadsSettingsAndCacheAndOpensHome() throws Exception {
        // Removing the app folder makes Start create it again and show its toast.
        deleteTree(new File(StoragePaths.appDir));
        // With the speaker setting off, Start must leave the speakerphone off.
        prefs("com.dorsarex.doorplayer_preferences").edit().putBoolean("speakerout", false).commit();
        prefs("MusicCache").edit().putString("likelistcache", LISTS).commit();
        List<String> handedOn = new ArrayList<>();
        // Installed before Start runs, so Start's logger wraps this recorder and the test can see
        // the crash being passed on.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e.getMessage()));
        StartActivity start = start(true);

        assertTrue(ShadowToast.showedToast("文件目录已创建"));
        // Start must create the app, lyrics and music folders.
        for (String dir : new String[]{StoragePaths.appDir, StoragePaths.lyricsDir, StoragePaths.musicDir}) {
            assertTrue(dir, new File(dir).isDirectory());
        }
        assertFalse(((AudioManager) start.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        assertNotNull(StartActivity.serviceBinder);
        MainActivity main = open(start, MainActivity.class);
        // Without a user, Main shows only the cached lists.
        assertEquals(CACHED, AppHarness.texts(main.likeListRecycler));
        assertEquals(main.getString(R.string.not_logged_in), main.userNameText.getText().toString());

        // Calls whatever default handler is now installed, which must be Start's logger. It must
        // write the message into a .txt file in the app folder.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(crashLogs().contains("boom"));
        // then the crash goes on to the handler that was there before (the one that ends the app)
        assertEquals(Arrays.asList("boom"), handedOn);
    }

    @Test
    public void permissionsAreAskedThenHomeOpensEvenIfDeniedAndCrashesAreLogged() throws Exception {
        // Launching without grants leaves Start's permission request waiting for an answer.
        StartActivity start = start(false);
        // Start must ask for exactly the permissions AppHarness lists, in the same order.
        assertArrayEquals(AppHarness.PERMISSIONS, shadowOf(start).getLastRequestedPermission().requestedPermissions);
        // a denial (storage can't be granted on newer platforms) is not asked again: home opens
        answerPermissions(start, PackageManager.PERMISSION_DENIED);
        // Home still opens after the denial.
        open(start, MainActivity.class);
        // The crash logger is installed on the denied path too.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("late crash"));
        assertTrue(crashLogs().contains("late crash"));
    }

    @Test
    public void homeShowsCachedPlaylistsThenTheServersAndRefreshes() throws Exception {
        // Both a cached user and cached lists, so Main has something to show while the server is
        // down.
        prefs("MusicCache").edit().putString("userlogincache", USER).putString("likelistcache", LISTS).commit();
        // The server is down while Home opens: the cached lists show and the request is retried.
        String url = System.getProperty("doorplayer.api.url");
        // Takes the port between the last ':' and the closing '/', so a value ending in ":3000/"
        // gives 3000.
        int port = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1, url.length() - 1));
        // Stopping the server makes Main's first request fail.
        MusicApiServer.stop();
        MainActivity main = open(start(true), MainActivity.class);
        assertEquals("LinYu", main.userNameText.getText().toString());
        assertEquals(CACHED, AppHarness.texts(main.likeListRecycler));

        // Restarted on the same port because the app keeps using the URL from the property.
        MusicApiServer.start(port);
        // The server's answer starts with the user's liked-music list and then two playlists, each
        // followed by its count.
        List<String> server = Arrays.asList("LinYu喜欢的音乐", "4首", "Late Night Drive Mix", "8首", "Rainy Day Letters", "7首");
        // The list changes only when Main retries by itself after the failure.
        AppHarness.waitFor(() -> AppHarness.texts(main.likeListRecycler).equals(server));
        assertTrue(prefs("MusicCache").getString("likelistcache", "").contains("Rainy Day Letters"));

        // Removing the cached lists first means their return can only come from the refresh.
        prefs("MusicCache").edit().remove("likelistcache").commit();
        pullToRefresh(main);
        // The drag starts the spinner, and it stops when the refresh completes.
        assertTrue(main.refreshLayout.isRefreshing());
        AppHarness.waitFor(() -> !main.refreshLayout.isRefreshing());
        assertEquals(server, AppHarness.texts(main.likeListRecycler));
        assertTrue(prefs("MusicCache").getString("likelistcache", "").contains("Late Night Drive Mix"));
    }

    @Test
    public void refreshWithoutUserOnlyStopsTheSpinner() {
        prefs("MusicCache").edit().putString("likelistcache", LISTS).commit();
        MainActivity main = open(start(true), MainActivity.class);
        pullToRefresh(main);
        assertTrue(main.refreshLayout.isRefreshing());
        // With no user there is nothing to fetch, so within 500 ms the spinner stops and the
        // cached lists stay as they were.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(main.refreshLayout.isRefreshing());
        assertEquals(CACHED, AppHarness.texts(main.likeListRecycler));
    }

    @Test
    public void homeRebuiltWithoutUserShowsTheCachedPlaylistsOnce() {
        prefs("MusicCache").edit().putString("likelistcache", LISTS).commit();
        ActivityController<MainActivity> home = AppHarness.next(start(true), MainActivity.class);
        opened.add(home);
        // Recreating builds a second Main over the same static lists. The exact match fails if the
        // cached lists were added twice.
        home.recreate();
        AppHarness.idle();
        assertEquals(CACHED, AppHarness.texts(home.get().likeListRecycler));
    }

    @Test
    public void playerBarShowsTheTrackPausesAndSwipesToNextAndPrevious() {
        prefs("MusicCache").edit().putString("userlogincache", USER).commit();
        MainActivity main = open(start(true), MainActivity.class);
        // Three rows: the liked list and two playlists from the server.
        AppHarness.waitFor(() -> main.likeListRecycler.getChildCount() == 3);
        main.likeListRecycler.getChildAt(1).performClick();
        DetailLikeListActivity detail = open(main, DetailLikeListActivity.class);
        AppHarness.waitFor(() -> detail.recyclerView.getChildCount() > 3);
        // Taps the third row of the playlist, whose track is then shown on Main's bottom bar.
        detail.recyclerView.getChildAt(2).performClick();
        AppHarness.waitFor(() -> main.bottomPlayer.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Rear-View Stars", "Lin Harbor"), AppHarness.texts(main.bottomPlayer));
        // While a track plays, the button shows the pause drawable, and it switches to play once
        // paused.
        assertEquals(R.drawable.ic_playing_pause, shadowOf(main.playImage.getDrawable()).getCreatedFromResId());

        main.playImage.performClick();
        AppHarness.idle();
        assertFalse(StartActivity.serviceBinder.isPlaying());
        assertEquals(R.drawable.ic_playing_play, shadowOf(main.playImage.getDrawable()).getCreatedFromResId());
        main.playImage.performClick();
        AppHarness.idle();
        assertTrue(StartActivity.serviceBinder.isPlaying());

        int width = main.getResources().getDisplayMetrics().widthPixels;
        // A drag from 80% to 10% of the width, right to left, moves to the next track. The reverse
        // drag moves back.
        touch(main.bottomPlayer, width * 0.8f, width * 0.1f);
        AppHarness.waitFor(() -> main.musicName.getText().toString().equals("Tunnel Lights"));
        touch(main.bottomPlayer, width * 0.1f, width * 0.8f);
        AppHarness.waitFor(() -> main.musicName.getText().toString().equals("Rear-View Stars"));
        // Empties the queue of started screens, so the check after the tap sees only what the tap
        // started.
        shadowOf(main).getNextStartedActivity();
        // A touch that ends where it started counts as a tap and opens the playing screen.
        touch(main.bottomPlayer, width * 0.5f, width * 0.5f);
        assertEquals(PlayingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerMenuOpensSettingsAboutAndBackground() {
        MainActivity main = open(start(true), MainActivity.class);
        main.menuButton.performClick();
        // The drawer slides open only as frames are drawn, so 400 ms of frames are run.
        frames(main, 400);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
        int[] items = {R.id.menu_settings, R.id.menu_About, R.id.background};
        Class<?>[] screens = {SettingsActivity.class, AboutActivity.class, BackgroundCustom.class};
        for (int i = 0; i < items.length; i++) {
            main.navigationView.getMenu().performIdentifierAction(items[i], 0);
            AppHarness.idle();
            // Nothing is started straight after the click. The screen opens only after the drawer
            // has closed over 320 ms of frames.
            assertNull(shadowOf(main).getNextStartedActivity());
            frames(main, 320);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // After each choice the drawer has closed again.
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void exitNeedsTwoPressesWithinTwoSeconds() throws Exception {
        StartActivity start = start(true);
        MainActivity main = open(start, MainActivity.class);
        String again = main.getString(R.string.press_back_again);
        // The first press only shows the press-again text and keeps Main open.
        exit(main);
        assertTrue(AppHarness.texts(main.getWindow().getDecorView()).contains(again));
        assertFalse(main.isFinishing());
        // A real sleep, so the app's two-second window must be measured by a clock that moves with
        // real time.
        Thread.sleep(2100);
        // Past the window, this press counts as a new first press and only warns again.
        exit(main);
        assertFalse(main.isFinishing());
        // A second press within the window finishes Main and Start too.
        exit(main);
        assertTrue(main.isFinishing());
        assertTrue(start.isFinishing());
        // A screen built and destroyed on its own checks that destroying removes it from the set.
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        about.pause().stop().destroy();
        // a destroyed screen leaves the set that exit and recreate walk through
        assertFalse(BaseActivity.activeActivities.contains(about.get()));
    }

    private StartActivity start(boolean grant) {
        ActivityController<StartActivity> controller = AppHarness.launch(grant);
        opened.add(controller);
        return controller.get();
    }

    private <T extends Activity> T open(Activity from, Class<T> type) {
        ActivityController<T> controller = AppHarness.next(from, type);
        opened.add(controller);
        return controller.get();
    }

    /** Answers StartActivity's permission request as the system does, every permission alike. */
    private static void answerPermissions(Activity start, int result) {
        // Robolectric records the permission request as a started intent with the
        // request-permissions action.
        Intent request = shadowOf(start).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // Only one request was made.
        assertNull(shadowOf(start).getNextStartedActivity());
        // One result per requested permission, all the same, in the extras the system puts on its
        // reply.
        int[] results = new int[AppHarness.PERMISSIONS.length];
        Arrays.fill(results, result);
        shadowOf(start).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", AppHarness.PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    private static void exit(MainActivity main) {
        main.navigationView.getMenu().performIdentifierAction(R.id.menu_finish, 0);
        // Idles so the menu action's effects show before the caller checks.
        AppHarness.idle();
    }

    /**
     * Package visible, so the other tests read the same preference files through it.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void deleteTree(File dir) throws Exception {
        if (dir.exists()) {
            try (Stream<Path> paths = Files.walk(dir.toPath())) {
                // Reverse order visits children before their parents, so each folder is already
                // empty when it is deleted.
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
    }

    private static String crashLogs() throws Exception {
        StringBuilder out = new StringBuilder();
        // Joins all .txt files in the app folder, so a message is found whichever log file got it.
        for (File file : new File(StoragePaths.appDir).listFiles((dir, name) -> name.endsWith(".txt"))) {
            out.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return out.toString();
    }

    /** A touch from one x to another across the view (a tap when both are the same). */
    private static void touch(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Down and up are 100 ms apart at almost the same y, so only the x values decide between a
        // tap and a swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 12, 0));
        AppHarness.idle();
    }

    /** Runs the main looper for ms, drawing a frame every 16 ms as the display would (Robolectric draws none). */
    private static void frames(Activity activity, int ms) {
        View decor = activity.getWindow().getDecorView();
        // A canvas the size of the window, so each draw pass covers the whole view tree.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Steps of 16 ms: 400 ms gives 25 frames and 320 ms gives 20.
        for (int t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /**
     * Drags the list down from its top as a finger pulls to refresh. Robolectric plays the
     * spinner's move without a drawing pass, so the end of that move, which the drawing pass
     * reports to the spinner view, is reported here.
     */
    private static void pullToRefresh(MainActivity main) {
        View layout = main.refreshLayout;
        long t = SystemClock.uptimeMillis();
        // Starts near the top of the list and moves down in 20 px steps to y 400, then lifts
        // there. That is 19 moves spread over 420 ms.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 100, 400, 0));
        // Lets the spinner's move run for 250 ms before its end is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        for (int i = 0; i < main.refreshLayout.getChildCount(); i++) {
            // Only the ImageView children are told the move ended, since that is the spinner view
            // that expects onAnimationEnd.
            if (main.refreshLayout.getChildAt(i) instanceof ImageView) {
                ReflectionHelpers.callInstanceMethod(main.refreshLayout.getChildAt(i), "onAnimationEnd");
            }
        }
    }
}
