/*
 * Drives the playlist detail, daily recommendation and song-dialog screens from the home screen
 * that setUp opens, and checks them through their views and the app's static playback state. Most
 * tests first call login, which fills MainActivity.likeLists; openPlaylist then finds a playlist
 * by name in that list. Playback is checked on StartActivity.serviceBinder, the song dialog is
 * read with ShadowDialog and messages with ShadowToast. Server-side effects are read directly
 * through serverPlaylist, using the doorplayer.api.url system property.
 */
package com.dorsarex.doorplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsarex.doorplayer.activity.DailyNewSongActivity;
import com.dorsarex.doorplayer.activity.DetailLikeListActivity;
import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.MvPlayingActivity;
import com.dorsarex.doorplayer.activity.PlayingActivity;
import com.dorsarex.doorplayer.activity.StartActivity;
import com.dorsarex.doorplayer.activity.login.LoginActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Playlist detail, daily recommendations and the song dialog's like, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class SongListScreensTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Every helper starts from this home screen: login clicks its avatar, openPlaylist its
        // liked-list rows and openDaily its daily button.
        main = AppHarness.openHome();
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that started a track by tapping a row.
        AppHarness.stopTrack();
    }

    @Test
    public void playlistDetailShowsTracksPlaysAndOpensMoreAndMv() {
        login("13800000001", "door2024");
        DetailLikeListActivity detail = openPlaylist("Late Night Drive Mix", 8);
        assertTrue(AppHarness.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Late Night Drive Mix", "Being played 1288 times", "Songs for empty roads and neon signs.",
                "Neon Streets", "Highway Hum")));
        // The header image arrives later than the texts, so it is waited for separately.
        AppHarness.waitFor(() -> detail.header.getDrawable() != null);

        AppHarness.row(detail.recyclerView, 1).performClick();
        // peek leaves the intent queued, and the get below consumes it, so the later mvOpened
        // reads the MV intent and not this one.
        AppHarness.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(PlayingActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Highway Hum", StartActivity.serviceBinder.title);
        assertEquals("Lin Harbor", StartActivity.serviceBinder.artist);

        // The first text of the more dialog is the song name of the tapped row.
        assertEquals("Neon Streets", texts(more(detail.recyclerView, 0)).get(0));
        AppHarness.row(detail.recyclerView, 0).findViewById(R.id.mv).performClick();
        // The default of 0 makes a missing mv_id extra fail the assert.
        assertEquals(5001L, mvOpened(detail).getLongExtra("mv_id", 0));
    }

    @Test
    public void dailyRecommendationsShowPlayMoreAndMv() {
        login("13800000001", "door2024");
        DailyNewSongActivity daily = openDaily();
        // The list fills asynchronously, so the test waits until all 17 songs are there before
        // reading row 0.
        AppHarness.waitFor(() -> daily.songs.size() == 17);
        String first = ((TextView) AppHarness.row(daily.recyclerView, 0).findViewById(R.id.title)).getText().toString();
        AppHarness.row(daily.recyclerView, 0).performClick();
        AppHarness.waitFor(() -> first.equals(StartActivity.serviceBinder.title));

        // Searching by name keeps the test independent of the row order; if the name repeats, the
        // last match wins.
        int paperPlanes = -1;
        for (int i = 0; i < daily.songs.size(); i++) {
            if (daily.songs.get(i).getName().equals("Paper Planes")) paperPlanes = i;
        }
        assertTrue(texts(more(daily.recyclerView, paperPlanes)).containsAll(Arrays.asList("Paper Planes", "The Paper Boats")));
        AppHarness.row(daily.recyclerView, paperPlanes).findViewById(R.id.mv).performClick();
        // Runs main-looper tasks posted up to 700 ms ahead, so the MV activity has been started
        // before its intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(5003L, mvOpened(daily).getLongExtra("mv_id", 0));
    }

    @Test
    public void likeAndUnlikeFromSongDialog() throws Exception {
        login("13800000001", "door2024");
        DetailLikeListActivity detail = openPlaylist("Late Night Drive Mix", 8);
        Dialog dialog = more(detail.recyclerView, 1);
        dialog.findViewById(R.id.like).performClick();
        AppHarness.waitFor(() -> "喜欢".equals(ShadowToast.getTextOfLatestToast()));
        // The playlist is read straight from the server, so this proves the like reached the
        // server and not only the screen.
        assertTrue(serverPlaylist(3001).contains("Highway Hum"));

        // The same dialog's remove button undoes the like; the server check below confirms it.
        dialog.findViewById(R.id.remove).performClick();
        AppHarness.waitFor(() -> "取消喜欢".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(serverPlaylist(3001).contains("Highway Hum"));
    }

    @Test
    public void detailIsCachedPerPlaylistId() {
        login("13800000001", "door2024");
        // Opening and finishing the liked list first puts its tracks in the cache.
        DetailLikeListActivity liked = openPlaylist("LinYu喜欢的音乐", 4);
        liked.finish();
        DetailLikeListActivity drive = openPlaylist("Late Night Drive Mix", 8);
        more(drive.recyclerView, 1).findViewById(R.id.like).performClick();
        AppHarness.waitFor(() -> "喜欢".equals(ShadowToast.getTextOfLatestToast()));

        // The reopened row 0 must come from the per-id cache: it does not refresh and shows the
        // same four titles, in order.
        AppHarness.row(main.likeListRecycler, 0).performClick();
        DetailLikeListActivity again = AppHarness.next(main, DetailLikeListActivity.class).get();
        assertFalse(again.refreshLayout.isRefreshing());
        assertEquals(Arrays.asList("Neon Streets", "Ink and Rain", "City at Night", "Morning Tea"), titles(again.recyclerView));
    }

    @Test
    public void filterKeepsNameOrFirstArtistMatchesAndEmptyQueryRestores() {
        login("13800000001", "door2024");
        DetailLikeListActivity detail = openPlaylist("Late Night Drive Mix", 8);
        // Upper-case NIGHT still matches, so matching ignores case.
        detail.searchView.setQuery("NIGHT", true);
        AppHarness.waitFor(() -> titles(detail.recyclerView).equals(Arrays.asList("Nightingale", "Night Swim")));
        AppHarness.row(detail.recyclerView, 1).performClick();
        AppHarness.waitFor(() -> "Night Swim".equals(StartActivity.serviceBinder.title));
        // Playing the filtered row stores a MusicUrl1017 entry in the app preferences.
        assertNotNull(MainActivity.preferences.getString("MusicUrl1017", null));

        // With submit false, the 8 rows come back at once, without any wait.
        detail.searchView.setQuery("", false);
        assertEquals(8, titles(detail.recyclerView).size());
        // the play queue stays the list that was tapped
        assertEquals("Night Swim", MainActivity.trackList.get(MainActivity.currentPosition).getName());
        detail.searchView.setQuery("lin harbor", true);
        AppHarness.waitFor(() -> titles(detail.recyclerView).size() == 6);
        // "lin harbor" keeps 6 rows but drops Nightingale, which matched "NIGHT" only through its
        // name.
        assertFalse(titles(detail.recyclerView).contains("Nightingale"));
    }

    @Test
    public void dailyWithoutLoginShowsTheErrorAndNoSongs() {
        DailyNewSongActivity daily = openDaily();
        // Without a login the daily request fails, and the app shows this error toast.
        AppHarness.waitFor(() -> "发生了非网络异常（非I/O异常）".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(daily.songs.isEmpty());
    }

    /** Closed before the server answers, the screen takes no reply on its destroyed views (a crash on a device). */
    @Test
    public void dailyClosedBeforeTheReplyIgnoresIt() {
        // The activity is destroyed right after resume, so any reply arrives after destroy; the
        // run must leave no undelivered errors.
        assertEquals(new ArrayList<>(), AppHarness.undeliveredErrors(io ->
                Robolectric.buildActivity(DailyNewSongActivity.class).create().start().resume().pause().stop().destroy()));
    }

    @Test
    public void dailyIsFetchedOnceADay() {
        login("13800000001", "door2024");
        DailyNewSongActivity daily = openDaily();
        AppHarness.waitFor(() -> daily.songs.size() == 17);
        List<String> shown = titles(daily.recyclerView);
        SharedPreferences cache = daily.getSharedPreferences("MusicDailySongCaches", 0);
        // The time of the first fetch, which the checks below compare against.
        long fetched = cache.getLong("timeFlag", 0);
        daily.finish();

        DailyNewSongActivity sameDay = openDaily();
        assertFalse(sameDay.refreshLayout.isRefreshing());
        assertEquals(shown, titles(sameDay.recyclerView));
        sameDay.finish();
        // Gives any late reply time to land, so an unchanged timeFlag proves that no second fetch
        // happened.
        settle();
        assertEquals(fetched, cache.getLong("timeFlag", 0));

        // 24 × 3600 × 1000 = 86,400,000 ms; writing that back makes the cache look a day old.
        long yesterday = fetched - 24 * 3600 * 1000L;
        cache.edit().putLong("timeFlag", yesterday).apply();
        DailyNewSongActivity nextDay = openDaily();
        // A timeFlag above yesterday means a new fetch was stored; the check below then requires
        // it to be within 60,000 ms of the first fetch.
        AppHarness.waitFor(() -> cache.getLong("timeFlag", 0) > yesterday);
        long refetched = cache.getLong("timeFlag", 0);
        assertTrue(refetched > yesterday && Math.abs(refetched - fetched) <= 60 * 1000L);
        AppHarness.waitFor(() -> !nextDay.refreshLayout.isRefreshing());
        // The refetched list must match the one shown on the first day.
        assertEquals(shown, titles(nextDay.recyclerView));
    }

    private void login(String user, String password) {
        // The avatar opens LoginActivity, and submitting finishes it.
        main.headerAvatar.performClick();
        LoginActivity login = AppHarness.next(main, LoginActivity.class).get();
        ((EditText) login.findViewById(R.id.userid)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_submit).performClick();
        AppHarness.waitFor(login::isFinishing);
        // Waits until the liked playlists have loaded, because openPlaylist searches them.
        AppHarness.waitFor(() -> !MainActivity.likeLists.isEmpty());
    }

    /** Runs the main looper for a second, long enough for any reply of the stand-in server. */
    private static void settle() {
        // A wall-clock loop rather than a single idle: it keeps draining the main looper and
        // yields, so replies posted from other threads are handled within the second.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            AppHarness.idle();
            Thread.yield();
        }
    }

    private DetailLikeListActivity openPlaylist(String name, int tracks) {
        // This is a linear search by name; the index of the first match is also the row clicked in
        // likeListRecycler.
        int position = 0;
        while (!MainActivity.likeLists.get(position).getName().equals(name)) position++;
        AppHarness.row(main.likeListRecycler, position).performClick();
        DetailLikeListActivity detail = AppHarness.next(main, DetailLikeListActivity.class).get();
        // Returns only once the detail screen shows the given number of tracks.
        AppHarness.waitFor(() -> detail.displayedTracks.size() == tracks);
        return detail;
    }

    private DailyNewSongActivity openDaily() {
        main.dailyNewSongButton.performClick();
        return AppHarness.next(main, DailyNewSongActivity.class).get();
    }

    private static Intent mvOpened(Activity from) {
        // This call consumes the queued intent, so each started activity can be read only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MvPlayingActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Dialog more(RecyclerView list, int position) {
        AppHarness.row(list, position).findViewById(R.id.more).performClick();
        // Idling lets the dialog show before the latest one is taken.
        AppHarness.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static List<String> texts(Dialog dialog) {
        return AppHarness.texts(dialog.getWindow().getDecorView());
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Reads each row's title view for the adapter's count, so the result reflects the filtered
        // list.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) AppHarness.row(list, i).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }


    private static String serverPlaylist(long id) throws Exception {
        // The property value must end with a slash, because the path is appended directly.
        try (InputStream in = new URL(System.getProperty("doorplayer.api.url") + "playlist/detail?id=" + id).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
