/*
 * Opens the home screen through the launcher path, triggers drawer menu items and follows each
 * started activity to check the settings, background and about screens. Effects are read from the
 * audio manager, StartActivity's statics, AppCompat's default night mode, the decor view
 * background, the clipboard and the app's default preferences. Several tests reopen the home
 * screen to check that stored values are applied at start. Every controller goes into opened so
 * that tearDown destroys it; tearDown also stops the server and sets night mode back to off.
 */
package com.dorsarex.doorplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.StoragePaths;

import com.dorsarex.doorplayer.Bean.MusicRelated.Tracks;
import com.dorsarex.doorplayer.activity.AboutActivity;
import com.dorsarex.doorplayer.activity.BackgroundCustom;
import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.SettingsActivity;
import com.dorsarex.doorplayer.activity.StartActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import musicapi.MusicApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14, 15 and 16: the settings, background and about screens that the drawer opens. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    /**
     * The URI the picker is answered with; pick registers a cursor and a stream for it on the
     * screen's resolver.
     */
    private static final Uri PICKED = Uri.parse("content://gallery.example/images/7");
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Port of the server started in setUp; autoCacheSavesThePlayingSong builds the song's address
     * from it.
     */
    private int port;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Activities of earlier tests stay in AppCompat's static list; a night mode change would
        // recreate them in an app that Robolectric has since reset.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActiveDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        port = AppHarness.startServer();
        // The play flags are static, so they are reset here to keep a song flagged by an earlier
        // test from carrying over.
        MainActivity.playingLocalMusic = false;
        MainActivity.playingNetMusic = false;
        main = openMain();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
        MusicApiServer.stop();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Test
    public void settingsTakeEffect() {
        ActivityController<SettingsActivity> settings = openFromDrawer(R.id.menu_settings, SettingsActivity.class);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Speakerphone starts on, and one click on the speakerout row turns it off.
        assertTrue(audio.isSpeakerphoneOn());
        row(settings, "speakerout").performClick();
        assertFalse(audio.isSpeakerphoneOn());
        // One key press moves a seek bar by one step, and the new sizes reach StartActivity's
        // statics at once.
        press(settings, "LyricCurrentSize", KeyEvent.KEYCODE_DPAD_RIGHT);
        press(settings, "LyricNormalSize", KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(44f, StartActivity.lyricCurrentSize, 0f);
        assertEquals(36f, StartActivity.lyricNormalSize, 0f);
        row(settings, "Manually").performClick();
        AppHarness.idle();
        assertTrue(night(settings.get()));

        // Each default is the opposite of the expected value, so a key that was never written
        // fails.
        SharedPreferences kept = prefs();
        assertFalse(kept.getBoolean("speakerout", true));
        assertEquals(44, kept.getInt("LyricCurrentSize", 0));
        assertEquals(36, kept.getInt("LyricNormalSize", 0));
        assertTrue(kept.getBoolean("Manually", false));
    }

    @Test
    public void nightModeFollowsTheSystemFirstAndIsAppliedAtStart() {
        ActivityController<SettingsActivity> settings = openFromDrawer(R.id.menu_settings, SettingsActivity.class);
        row(settings, "follow_system").performClick();
        AppHarness.idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        row(settings, "Manually").performClick();
        AppHarness.idle();
        // While follow_system is on, turning Manually on leaves the mode at follow system.
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        row(settings, "follow_system").performClick();
        AppHarness.idle();
        // Turning follow_system off then applies the Manually choice, and the open settings screen
        // turns night.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(night(settings.get()));

        // The default is reset to off, so night on a new home screen can only come from the stored
        // settings being read at start.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        assertTrue(night(openMain()));
    }

    @Test
    public void speakerAndLyricSizesAreAppliedAtStart() {
        ActivityController<SettingsActivity> settings = openFromDrawer(R.id.menu_settings, SettingsActivity.class);
        row(settings, "speakerout").performClick();
        press(settings, "LyricNormalSize", KeyEvent.KEYCODE_DPAD_RIGHT);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Switching speakerphone back on and zeroing the size undo the live effects, so after
        // openMain only values read from preferences can give speaker off, MODE_IN_COMMUNICATION
        // and 44.
        audio.setSpeakerphoneOn(true);
        StartActivity.lyricNormalSize = 0;
        openMain();
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertEquals(44f, StartActivity.lyricNormalSize, 0f);

        // Turning the setting back on takes effect at once, without a restart.
        row(settings, "speakerout").performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void autoCacheSavesThePlayingSong() {
        ActivityController<SettingsActivity> settings = openFromDrawer(R.id.menu_settings, SettingsActivity.class);
        row(settings, "auto_cache_music").performClick();
        assertTrue(prefs().getBoolean("auto_cache_music", false));
        // These statics make the service see a network song at index 0 of a one-track list whose
        // name and artist the bundle repeats.
        MainActivity.playingNetMusic = true;
        MainActivity.currentPosition = 0;
        MainActivity.trackList.clear();
        MainActivity.trackList.add(new Gson().fromJson("{id:1001,name:'Neon Streets',ar:[{name:'Nova'}],al:{}}", Tracks.class));
        Bundle song = new Bundle();
        song.putString("name", "Neon Streets");
        song.putString("singer", "Nova");
        StartActivity.serviceBinder.playTrack("http://127.0.0.1:" + port + "/media/song/1001.wav", song);
        // The cache file is named singer, " - ", title, plus the extension of the address; it is
        // written off the main thread, hence waitFor.
        File cached = new File(StoragePaths.musicDir, "Nova - Neon Streets.wav");
        AppHarness.waitFor(cached::exists);
        assertTrue(cached.length() > 0);
        // Stopped so that playback does not run on into the next test.
        StartActivity.serviceBinder.stopPlayback();
    }

    @Test
    public void backgroundIsPickedAndReset() throws Exception {
        File picture = picture();
        BackgroundCustom screen = openFromDrawer(R.id.background, BackgroundCustom.class).get();
        pick(screen, picture);
        // The stored value is the file path the cursor returned, not the content URI.
        assertEquals(picture.getPath(), prefs().getString("backgroundUri", null));
        // The home screen that is already open switches its window background to the picture.
        assertTrue(background(main) instanceof BitmapDrawable);

        screen.findViewById(R.id.reset).performClick();
        AppHarness.idle();
        // Reset removes the key rather than storing an empty value.
        assertFalse(prefs().contains("backgroundUri"));
        assertFalse(background(main) instanceof BitmapDrawable);
    }

    @Test
    public void backgroundIsKeptAcrossARestartUntilReset() throws Exception {
        BackgroundCustom screen = openFromDrawer(R.id.background, BackgroundCustom.class).get();
        pick(screen, picture());
        // Clearing the static leaves preferences as the only source for the restarted home screen.
        StartActivity.backgroundUri = null;
        main = openMain();
        assertTrue(background(main) instanceof BitmapDrawable);
        // Activities opened after the restart get the picture as well.
        assertTrue(background(openFromDrawer(R.id.menu_About, AboutActivity.class).get()) instanceof BitmapDrawable);

        screen.findViewById(R.id.reset).performClick();
        AppHarness.idle();
        main = openMain();
        assertFalse(background(main) instanceof BitmapDrawable);
        assertFalse(background(openFromDrawer(R.id.menu_settings, SettingsActivity.class).get()) instanceof BitmapDrawable);
    }

    @Test
    public void aboutListsLinksAndCopiesContact() {
        AboutActivity about = openFromDrawer(R.id.menu_About, AboutActivity.class).get();
        RecyclerView list = about.findViewById(R.id.recyclerview);
        List<String> texts = AppHarness.texts(list);
        // The list must show both a library's name and its address; the failure message prints
        // every text found.
        assertTrue(texts.toString(), texts.contains("RxJava") && texts.contains("https://github.com/google/gson"));
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the row whose texts include "Gson" is clicked, and it must start a view intent
            // with that library's address.
            if (AppHarness.texts(list.getChildAt(i)).contains("Gson")) {
                list.getChildAt(i).performClick();
            }
        }
        Intent link = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://github.com/google/gson", link.getDataString());

        about.findViewById(R.id.me).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());

        about.findViewById(R.id.talk_to_me).performClick();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        // talk_to_me copies a contact number to the clipboard and confirms with a toast.
        assertEquals("10000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Goes from the launcher to the home screen with permissions granted and records both
     * controllers for tearDown; waitFor is needed because the service binder arrives through the
     * main looper.
     */
    private MainActivity openMain() {
        ActivityController<StartActivity> start = AppHarness.launch(true);
        ActivityController<MainActivity> home = AppHarness.next(start.get(), MainActivity.class);
        opened.add(start);
        opened.add(home);
        AppHarness.waitFor(() -> StartActivity.serviceBinder != null);
        return home.get();
    }

    private <T extends Activity> ActivityController<T> openFromDrawer(int item, Class<T> type) {
        NavigationView navigation = main.findViewById(R.id.navigationView);
        // Runs the item as a tap in the drawer would; idling for 300 ms lets an activity start
        // posted with up to that delay happen before AppHarness.next looks for it.
        navigation.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ActivityController<T> controller = AppHarness.next(main, type);
        opened.add(controller);
        return controller;
    }

    /** The settings list's row of the preference with this key, scrolled into view. */
    private static View row(ActivityController<SettingsActivity> settings, String key) {
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.get()
                .getSupportFragmentManager().findFragmentById(R.id.settings);
        RecyclerView list = fragment.getListView();
        // The preference adapter maps the key to a position; scrolling and idling lay the row out,
        // since findViewHolderForAdapterPosition finds no holder for a row that is not laid out.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        list.scrollToPosition(position);
        AppHarness.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** One press of a direction key on the preference's seek bar. */
    private static void press(ActivityController<SettingsActivity> settings, String key, int code) {
        View bar = row(settings, key).findViewById(androidx.preference.R.id.seekbar);
        // A down and an up make one press, which moves the bar by one step.
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private static boolean night(Activity activity) {
        // Read from the activity's own configuration, so it shows the mode applied to that
        // activity rather than the default.
        int mode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    private static File picture() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "Pictures/sky.png");
        picture.getParentFile().mkdirs();
        // A 40 by 60 PNG in the shared Pictures folder, written with ImageIO because the tests run
        // on the JVM.
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", picture);
        return picture;
    }

    /** Taps the preview and answers the picker as the gallery would, with a media store image. */
    private static void pick(BackgroundCustom screen, File picture) {
        // The cursor answers a query on PICKED with one row whose every column holds the file
        // path, so a lookup of any path column finds the file.
        shadowOf(screen.getContentResolver()).setCursor(PICKED, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndexOrThrow(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return picture.getPath();
            }

            @Override
            public void close() {
            }
        });
        // Opening PICKED as a stream yields the file's bytes; the checked IOException cannot leave
        // the supplier, so it is wrapped.
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(PICKED, () -> {
            try {
                return new FileInputStream(picture);
            } catch (java.io.IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        screen.findViewById(R.id.select_background).performClick();
        // The screen must ask with ACTION_PICK, and that same request is answered with RESULT_OK
        // and PICKED as its data.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, intent.getAction());
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(PICKED));
        AppHarness.idle();
    }

    private static Drawable background(Activity activity) {
        // The decor view holds the window background, where the tests look for a BitmapDrawable.
        return activity.getWindow().getDecorView().getBackground();
    }

    private static SharedPreferences prefs() {
        // The app's default preferences file, named after the package; both the settings and
        // backgroundUri are stored there.
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.dorsarex.doorplayer_preferences", Context.MODE_PRIVATE);
    }
}
