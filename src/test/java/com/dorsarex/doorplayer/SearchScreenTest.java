/*
 * Robolectric tests of the search screen, which setUp opens from the home screen's search button
 * before each test, and tearDown stops the playing track afterwards. Each test submits a query,
 * waits until the song and MV fragments hold the expected counts, and then checks rows, taps, the
 * more dialog, the activities started with their mv_id, and paging. notifiedRows() keeps a row
 * count built only from adapter notifications, so a test can compare it with what the adapter
 * holds. settle() pumps the main looper for a second when there is no condition to wait on.
 */
package com.dorsarex.doorplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.MvPlayingActivity;
import com.dorsarex.doorplayer.activity.PlayingActivity;
import com.dorsarex.doorplayer.activity.SearchActivity;
import com.dorsarex.doorplayer.activity.StartActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The search screen: song and MV tabs, paging, play, more and MV. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
    /**
     * Kept so a test can pause, stop and destroy the screen while its requests are still out.
     */
    private ActivityController<SearchActivity> controller;
    private SearchActivity search;

    @Before
    public void setUp() throws Exception {
        MainActivity main = AppHarness.openHome();
        main.searchButton.performClick();
        controller = AppHarness.next(main, SearchActivity.class);
        search = controller.get();
    }

    @After
    public void tearDown() {
        AppHarness.stopTrack();
    }

    @Test
    public void searchPlaysSongOpensMoreMvAndMvTab() {
        // Submitting "paper" fills both tabs: 3 songs and 1 MV.
        search.searchView.setQuery("paper", true);
        AppHarness.waitFor(() -> search.songFragment.songs.size() == 3 && search.mvFragment.mvs.size() == 1);
        RecyclerView songs = search.songFragment.recyclerView;
        assertEquals("Nightingale", title(songs, 0));

        // Row 2 is "Paper Planes"; tapping it starts the playing screen and makes it the service's
        // track and the first entry in the track list.
        AppHarness.row(songs, 2).performClick();
        AppHarness.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals(PlayingActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Paper Planes", StartActivity.serviceBinder.title);
        AppHarness.waitFor(() -> !MainActivity.trackList.isEmpty());
        assertEquals("Paper Planes", MainActivity.trackList.get(0).getName());

        // The more button opens a dialog that names the song of its row.
        AppHarness.row(songs, 0).findViewById(R.id.more).performClick();
        AppHarness.idle();
        assertTrue(AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Nightingale"));

        // The song row's MV button and the MV tab's row both start with mv_id 5003.
        AppHarness.row(songs, 2).findViewById(R.id.mv).performClick();
        assertEquals(5003L, shadowOf(search).getNextStartedActivity().getLongExtra("mv_id", 0));

        search.viewPager.setCurrentItem(1);
        AppHarness.idle();
        View mv = AppHarness.row(search.mvFragment.recyclerView, 0);
        assertTrue(AppHarness.texts(mv).contains("Paper Planes"));
        mv.performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(MvPlayingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(5003L, open.getLongExtra("mv_id", 0));
    }

    @Test
    public void searchPagesFifteenLoadsMoreAndANewQueryStartsOver() {
        // The observers are attached before any query, so the counts cover every change the
        // adapters report.
        int[] songRows = notifiedRows(search.songFragment.adapter);
        int[] mvRows = notifiedRows(search.mvFragment.adapter);
        search.searchView.setQuery("night", true);
        AppHarness.waitFor(() -> search.songFragment.songs.size() == 15);
        // The number column is 1-based: position 14 shows "15".
        assertEquals("15", number(search.songFragment.recyclerView, 14));

        search.songFragment.refreshLayout.autoLoadMore();
        // Advances the main looper's clock by 2 s so delayed work can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppHarness.waitFor(() -> search.songFragment.songs.size() == 17);
        // The second page adds 2 rows and the numbering carries on from 16.
        assertEquals("16", number(search.songFragment.recyclerView, 15));
        assertEquals(Arrays.asList("Night Market", "Night Swim"), Arrays.asList(
                title(search.songFragment.recyclerView, 15), title(search.songFragment.recyclerView, 16)));

        // A new query replaces the 17 rows; the notified counts must come down to the 2 songs and
        // 1 MV held.
        search.searchView.setQuery("rain", true);
        AppHarness.waitFor(() -> search.songFragment.songs.size() == 2 && search.mvFragment.mvs.size() == 1);
        assertEquals("Ink and Rain", title(search.songFragment.recyclerView, 0));
        // what the adapters were told matches what they hold
        assertEquals(2, songRows[0]);
        assertEquals(1, mvRows[0]);

        search.mvFragment.refreshLayout.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The MV page moves to 2, yet the list keeps its single row, so that page adds nothing.
        AppHarness.waitFor(() -> search.mvFragment.page == 2);
        settle();
        assertEquals(1, search.mvFragment.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void unavailableSongAndLikeWithoutLoginChangeNothing() throws Exception {
        search.searchView.setQuery("market", true);
        AppHarness.waitFor(() -> search.songFragment.songs.size() == 1);
        AppHarness.row(search.songFragment.recyclerView, 0).performClick();
        // "market" finds one song that cannot be played: a toast appears and no screen starts.
        AppHarness.waitFor(() -> "当前歌曲不可用，已自动跳转下一首".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(search).getNextStartedActivity());

        search.searchView.setQuery("paper", true);
        AppHarness.waitFor(() -> search.songFragment.songs.size() == 3);
        AppHarness.row(search.songFragment.recyclerView, 2).findViewById(R.id.more).performClick();
        AppHarness.idle();
        // Liking without a login must show no toast and leave the server's playlist 3001 without
        // the song.
        int toasts = ShadowToast.shownToastCount();
        ShadowDialog.getLatestDialog().findViewById(R.id.like).performClick();
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The API base URL is read from the doorplayer.api.url system property.
        try (InputStream in = new URL(System.getProperty("doorplayer.api.url") + "playlist/detail?id=3001").openStream()) {
            assertFalse(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Paper Planes"));
        }
    }

    /** The row count that the adapter's notifications add up to, kept as they arrive. */
    private static int[] notifiedRows(RecyclerView.Adapter<?> adapter) {
        // Starts at the adapter's current count and is kept in an array so the observer can update
        // it; onChanged resets it to the adapter's real count, inserts add and removals subtract,
        // and moves and item changes leave it alone.
        int[] rows = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rows[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                rows[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                rows[0] -= itemCount;
            }
        });
        return rows;
    }

    /** Closed while a load-more and a tapped song's requests are out, the search drops their replies. */
    @Test
    public void searchClosedBeforeItsRepliesDropsThem() {
        assertEquals(new ArrayList<>(), AppHarness.undeliveredErrors(io -> {
            search.searchView.setQuery("night", true);
            // Runs the work queued on io so far, so the first page can arrive before the tap and
            // the page-2 request below, after which the screen is destroyed.
            io.triggerActions();
            AppHarness.waitFor(() -> search.songFragment.songs.size() == 15);
            AppHarness.row(search.songFragment.recyclerView, 0).performClick();
            search.songFragment.searchSongs("night", 2);
            controller.pause().stop().destroy();
        }));
    }

    /**
     * Pumps the main looper for one real second, yielding between passes so background threads can
     * post their replies.
     */
    private static void settle() {
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            AppHarness.idle();
            Thread.yield();
        }
    }

    /**
     * The 1-based row number shown in the item_num view of the row at that position.
     */
    private static String number(RecyclerView list, int position) {
        return ((TextView) AppHarness.row(list, position).findViewById(R.id.item_num)).getText().toString();
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) AppHarness.row(list, position).findViewById(R.id.title)).getText().toString();
    }

}
