/*
 * Checks the local music screen end to end. Each test writes zero-filled files of chosen sizes and
 * names into external storage, opens Start, then Main, then the local music screen through
 * AppHarness, and reads the list back as "name|singer" strings. The scan picks files by extension
 * and size and splits their names into singer and title. A tapped row must start playback through
 * the binder that Start sets up. Every controller opened is kept in opened, so tearDown can
 * destroy them all before the API server stops.
 */
package com.dorsarex.doorplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarex.doorplayer.Bean.MusicRelated.MusicBase;
import com.dorsarex.doorplayer.activity.LocalMusicActivity;
import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.SettingsActivity;
import com.dorsarex.doorplayer.activity.StartActivity;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import musicapi.MusicApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 8: the local music screen, its scan, its rows in the database and its playback. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicScreenTest {
    /**
     * Sizes are written as fractions of this, e.g. 3 * MB / 2 is 1,572,864 bytes and MB / 10 is
     * 104,857 bytes.
     */
    private static final int MB = 1024 * 1024;
    /**
     * Holds controllers in launch order. The restart test destroys and clears them part-way, so
     * its second launch starts from fresh screens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Set by openMain and used afterwards to reach the drawer and the local music button.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        // These playing flags are static, so they are cleared here rather than left to whatever
        // the previous test played.
        MainActivity.playingLocalMusic = false;
        MainActivity.playingNetMusic = false;
        // Robolectric's MediaPlayer decodes nothing: it is told each file plays for three minutes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    @After
    public void tearDown() {
        // Destroys every screen a test opened, including those opened through the helpers, before
        // the server is stopped.
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
        MusicApiServer.stop();
    }

    @Test
    public void scansListsAndPlaysLocalFiles() throws Exception {
        // Three rows are expected from these five files. The file of a tenth of a MB falls under
        // the size filter and notes.txt is not audio, while the uppercase .MP3 and the file in the
        // Music subfolder are both found.
        audio("Singer A - Song One.mp3", 3 * MB / 2);
        audio("Music/Band B - Track Two.flac", 2 * MB);
        audio("Intro.MP3", MB);
        audio("Tiny - Clip.mp3", MB / 10);
        audio("notes.txt", 2 * MB);

        openMain();
        LocalMusicActivity local = openLocalMusic();
        RecyclerView list = local.findViewById(R.id.recyclerview);
        // The scan runs off the main thread, so the rows appear only after polling.
        AppHarness.waitFor(() -> list.getChildCount() == 3);
        List<String> rows = rows(list);
        assertTrue(rows.toString(), rows.contains("Song One|Singer A"));
        assertTrue(rows.toString(), rows.contains("Track Two|Band B"));
        // Intro has no " - " in its name, so the whole base name becomes the title and the singer
        // shows the placeholder text.
        assertTrue(rows.toString(), rows.contains("Intro|未知"));

        // The row order is not fixed by the scan, so the clicked row is found by its text.
        int at = rows.indexOf("Track Two|Band B");
        list.getChildAt(at).performClick();
        // After the click has run, playback is checked on the binder and the bottom bar must show
        // the clicked file's title and singer.
        AppHarness.idle();
        assertTrue(StartActivity.serviceBinder.isPlaying());
        View bar = local.findViewById(R.id.PlayerArea);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(Arrays.asList("Track Two", "Band B"), AppHarness.texts(bar));
    }

    @Test
    public void scanKeepsFilesOfTheFilterSizeAndParsesTheirNames() throws Exception {
        // After one step of the size setting, files of exactly 2 MB stay and the 2 * MB - 1 byte
        // file drops out, so the filter is inclusive at that size.
        audio("Alpha - First Light.mp3", 2 * MB);
        audio("Beta - Second.wav", 2 * MB - 1);
        // Only " - " with spaces separates singer from title, so the hyphen inside Jay-Z stays in
        // the singer.
        audio("Jay-Z - Encore.mp3", 3 * MB);
        audio("Blink-182.flac", 2 * MB);
        // Only the last extension is removed, so the dots inside Live.At.Home stay in the title,
        // and .amr counts as audio.
        audio("Live.At.Home.amr", 2 * MB);
        openMain();
        NavigationView navigation = main.findViewById(R.id.navigationView);
        navigation.getMenu().performIdentifierAction(R.id.menu_settings, 0);
        // The settings screen starts only after the drawer has had time to act, hence the 300 ms
        // of looper time before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ActivityController<SettingsActivity> settings = AppHarness.next(main, SettingsActivity.class);
        opened.add(settings);
        RecyclerView prefs = ((PreferenceFragmentCompat) settings.get().getSupportFragmentManager()
                .findFragmentById(R.id.settings)).getListView();
        // The preference is found by its key as spelled here, and its adapter position is used to
        // reach its row.
        int at = ((PreferenceGroup.PreferencePositionCallback) prefs.getAdapter()).getPreferenceAdapterPosition("fillters");
        // Scrolling first makes the row bound, so findViewHolderForAdapterPosition returns a
        // holder rather than null.
        prefs.scrollToPosition(at);
        AppHarness.idle();
        View bar = prefs.findViewHolderForAdapterPosition(at).itemView.findViewById(androidx.preference.R.id.seekbar);
        // A right arrow key moves the seek bar up by one key step, which raises the size filter
        // before the scan.
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

        RecyclerView list = openLocalMusic().findViewById(R.id.recyclerview);
        AppHarness.waitFor(() -> list.getChildCount() == 4);
        assertEquals(new HashSet<>(Arrays.asList("First Light|Alpha", "Encore|Jay-Z", "Blink-182|未知",
                "Live.At.Home|未知")), new HashSet<>(rows(list)));
    }

    @Test
    public void rowsAreKeptAcrossARestartAndReplacedByARescan() throws Exception {
        audio("Ann - One.mp3", MB);
        File two = audio("Bob - Two.mp3", MB);
        File three = audio("Cid - Three.mp3", MB);
        openMain();
        LocalMusicActivity local = openLocalMusic();
        RecyclerView first = local.findViewById(R.id.recyclerview);
        AppHarness.waitFor(() -> first.getChildCount() == 3);
        // Deleting two files and adding a fourth after the first scan makes any later scan tell
        // stored rows from the files on disk.
        two.delete();
        three.delete();
        audio("Dee - Four.mp3", MB);
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
        opened.clear();

        // On the second launch the list shows the three stored rows, including the deleted ones,
        // so the screen reads the database and does not scan by itself.
        openMain();
        local = openLocalMusic();
        RecyclerView list = local.findViewById(R.id.recyclerview);
        AppHarness.idle();
        assertEquals(new HashSet<>(Arrays.asList("One|Ann", "Two|Bob", "Three|Cid")), new HashSet<>(rows(list)));

        // The update menu item starts a fresh scan of storage.
        shadowOf(local).clickMenuItem(R.id.menu_update);
        // the scan saves its rows on its own thread; the shown list changes on the main thread only
        long end = System.currentTimeMillis() + 15000;
        // Polls the database directly, with a 15 second limit, until the rescan has saved at least
        // two rows.
        while (LitePal.findAll(MusicBase.class).size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Zero rows shows the update emptied the list at once. The new rows come only through
        // main-thread work, which has not run while this thread slept.
        assertEquals(0, list.getAdapter().getItemCount());
        AppHarness.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        Set<String> expected = new HashSet<>(Arrays.asList("One|Ann", "Four|Dee"));
        assertEquals(expected, new HashSet<>(rows(list)));
        // The stored rows must equal the rescan's pair, so the rescan replaces the old rows rather
        // than adding to them.
        Set<String> stored = new HashSet<>();
        for (MusicBase music : LitePal.findAll(MusicBase.class)) {
            stored.add(music.getName() + "|" + music.getSinger());
        }
        assertEquals(expected, stored);
    }

    private void openMain() {
        // Launching with true grants the permissions, and the started MainActivity is taken from
        // Start.
        ActivityController<StartActivity> start = AppHarness.launch(true);
        ActivityController<MainActivity> home = AppHarness.next(start.get(), MainActivity.class);
        opened.add(start);
        opened.add(home);
        main = home.get();
        // Local playback needs the service binder, so nothing continues until Start has bound it.
        AppHarness.waitFor(() -> StartActivity.serviceBinder != null);
    }

    private LocalMusicActivity openLocalMusic() {
        // The click only asks for the screen, and AppHarness.next builds the activity that Main
        // started.
        main.findViewById(R.id.localmusic).performClick();
        ActivityController<LocalMusicActivity> local = AppHarness.next(main, LocalMusicActivity.class);
        opened.add(local);
        return local.get();
    }

    /** The visible rows as "name|singer". */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Only attached child views are read, so rows scrolled out of view would be missing. The
        // tests use lists short enough to show in full.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.title)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.singer)).getText());
        }
        return rows;
    }

    private static File audio(String name, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Creates parent folders so names such as "Music/..." land in a subfolder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is all zeros, so only the file's name and size can affect the scan.
            out.write(new byte[size]);
        }
        return file;
    }
}
