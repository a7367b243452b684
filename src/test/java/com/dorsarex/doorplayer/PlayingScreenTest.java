/*
 * Robolectric tests that drive the playing screen, the comment screen and the MV player through
 * the app's own taps, swipes and broadcasts, stopping the API server after each test. The play()
 * and playLocalFile() helpers start a track from playlist 3002 or from the local music list, and
 * most tests begin from the PlayingActivity one of them opens. swipe() stands in for gestures by
 * sending a touch down and a touch up. drawnLyrics() and drawnColors() read back what the lyrics
 * view paints, by drawing it onto a bitmap-backed canvas and reading each drawText call.
 * Assertions cover the action bar, the lyric lines and their colours, saved preferences, volume,
 * repeat mode, comment paging, seeking and closing screens while their requests are still out.
 */
package com.dorsarex.doorplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dorsarex.doorplayer.MusicServiceTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorsarex.doorplayer.activity.DetailLikeListActivity;
import com.dorsarex.doorplayer.activity.LocalMusicActivity;
import com.dorsarex.doorplayer.activity.MusicCommentActivity;
import com.dorsarex.doorplayer.activity.MvPlayingActivity;
import com.dorsarex.doorplayer.activity.PlayingActivity;
import com.dorsarex.doorplayer.activity.StartActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.StoragePaths;
import musicapi.MusicApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

/**
 * The playing screen (job 9), comments (11), MV player (12), on tracks started as the app starts
 * them. See MusicServiceTest on ExoPlayer and MediaPlayer under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PlayingScreenTest {
    /**
     * The playlist screen most recently opened, by play() or by the MV test; play() reads its rows
     * and the activity it starts.
     */
    private DetailLikeListActivity playlist;

    /**
     * JUnit runs this after every test, including failed ones, so the server is stopped whichever
     * test started it.
     */
    @After
    public void tearDown() {
        MusicApiServer.stop();
    }

    /** Taps a track of playlist 3002, in single cycle. */
    private PlayingActivity play(int position) throws Exception {
        launch(0);
        playlist = openPlaylist(3002);
        // getChildAt counts only the rows the RecyclerView has laid out, so position must be a row
        // that is on screen.
        playlist.recyclerView.getChildAt(position).performClick();
        // Poll until the tap has queued an activity start; peeking leaves that intent in place for
        // AppHarness.next to build from.
        AppHarness.waitFor(() -> shadowOf(playlist).peekNextStartedActivity() != null);
        return AppHarness.next(playlist, PlayingActivity.class).get();
    }

    /** Taps "Sunroom", one of two local files kept by an earlier scan. */
    private static LocalMusicActivity playLocalFile() throws Exception {
        keepLocalFiles("Mira Sol - Sunroom", "Echo Valley - Quiet Hours");
        launch(1);
        LocalMusicActivity local = openLocalMusic();
        // Row 0 is "Sunroom", the first name kept above; the lyrics test relies on "Quiet Hours"
        // following it when it presses next.
        tap(local.singleFragment.recyclerView, 0);
        return local;
    }

    /**
     * Only a down and an up event are sent, 100 ms apart at x = 10, with no move between them, so
     * equal fromY and toY make a tap at that height.
     */
    private static void swipe(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    /** The texts the lyrics view draws; the one in the middle (playing) gets "*". */
    private static List<String> drawnLyrics(View lrcView) {
        // The bitmap is sized to the view, so the view must already be laid out; createBitmap
        // throws on a width or height of zero.
        Canvas canvas = new Canvas(Bitmap.createBitmap(lrcView.getWidth(), lrcView.getHeight(), Bitmap.Config.ARGB_8888));
        lrcView.draw(canvas);
        // The shadow canvas records every drawn text with its position, in drawing order, which
        // gives the list its order.
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> out = new ArrayList<>();
        float half = lrcView.getHeight() / 2f;
        // The closest baseline to the vertical centre wins, and on a tie the earlier text stays:
        // with a height of 800, texts at y 350 and 420 are 50 and 20 away, so the second is
        // marked.
        int middle = 0;
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            out.add(shadow.getDrawnTextEvent(i).text);
            if (Math.abs(shadow.getDrawnTextEvent(i).y - half) < Math.abs(shadow.getDrawnTextEvent(middle).y - half)) {
                middle = i;
            }
        }
        // When nothing was drawn, no line is marked and the list comes back empty.
        if (!out.isEmpty()) {
            out.set(middle, "*" + out.get(middle));
        }
        return out;
    }

    /** The colour of each text the lyrics view draws, in drawing order. */
    private static List<Integer> drawnColors(View lrcView) {
        List<Integer> out = new ArrayList<>();
        // Only the drawText(String, float, float, Paint) overload is overridden, so texts drawn
        // through other overloads add no colour.
        lrcView.draw(new Canvas(Bitmap.createBitmap(lrcView.getWidth(), lrcView.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(paint.getColor());
            }
        });
        return out;
    }

    /** Presses pause until the track stays paused (ExoPlayer ends it at once here, replays follow). */
    private static void settlePaused(PlayingActivity playing) {
        // A one-element array, because the lambda may not assign a local variable but may change
        // an array slot.
        int[] quiet = {0};
        AppHarness.waitFor(() -> {
            if (StartActivity.serviceBinder.isPlaying()) {
                playing.pause.performClick();
            }
            // Any poll that finds the track playing resets the count, so the wait ends only after
            // 11 paused polls in a row.
            quiet[0] = StartActivity.serviceBinder.isPlaying() ? 0 : quiet[0] + 1;
            return quiet[0] > 10;
        });
    }

    @Test
    public void playingScreenShowsTrackLyricsAndControls() throws Exception {
        PlayingActivity playing = play(0);
        // The subtitle joins artist and album with "/".
        assertEquals("Neon Streets", playing.getSupportActionBar().getTitle());
        assertEquals("Lin Harbor/Night Drive", playing.getSupportActionBar().getSubtitle());
        AppHarness.waitFor(() -> drawnLyrics(playing.lrcView).contains("Every light turns green for us tonight"));
        List<String> lyrics = drawnLyrics(playing.lrcView);
        // Each translation is drawn directly after the line it translates.
        assertEquals("今夜每一盏灯都为我们转绿", lyrics.get(lyrics.indexOf("Every light turns green for us tonight") + 1));
        // on the light day background the lyrics are dark, the playing line told apart
        List<Integer> colors = drawnColors(playing.lrcView);
        assertTrue(colors.stream().allMatch(color -> Color.luminance(color) < 0.5f));
        // Exactly two colours: one for the playing line and one for every other line.
        assertEquals(2, colors.stream().distinct().count());
        // Both the lyrics and their translation are saved under "artist - title", the translation
        // with "&translations" appended to the name.
        assertTrue(new File(StoragePaths.lyricsDir, "Lin Harbor - Neon Streets.lrc").exists());
        assertTrue(new File(StoragePaths.lyricsDir, "Lin Harbor - Neon Streets&translations.lrc").exists());

        // expanded view (kept), where the buttons are
        assertEquals(View.GONE, playing.CardView.getVisibility());
        shadowOf(playing).clickMenuItem(R.id.switches);
        assertEquals(View.VISIBLE, playing.CardView.getVisibility());
        assertTrue(prefs("MusicLyric").getBoolean("switchesShow", false));

        // Starting from a known paused state means the single click below must resume playback and
        // switch the icon to pause.
        settlePaused(playing);
        assertEquals(R.drawable.ic_playing_play, shadowOf(playing.pause.getDrawable()).getCreatedFromResId());
        playing.pause.performClick();
        AppHarness.idle();
        assertTrue(StartActivity.serviceBinder.isPlaying());
        assertEquals(R.drawable.ic_playing_pause, shadowOf(playing.pause.getDrawable()).getCreatedFromResId());

        playing.volumn.performClick();
        assertEquals(View.VISIBLE, playing.verticalSeekBarWrapper.getVisibility());
        AudioManager audio = (AudioManager) playing.getSystemService(Context.AUDIO_SERVICE);
        // The listener is called as if the user had moved the bar to 60000, which the screen turns
        // into stream volume 6.
        shadowOf(playing.verticalSeekBar).getOnSeekBarChangeListener().onProgressChanged(playing.verticalSeekBar, 60000, true);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals((int) (60000f / playing.maxVolume * 100) + "%", playing.percentVolume.getText().toString());

        // repeat mode: list, random, single cycle again, kept
        playing.more.performClick();
        AppHarness.idle();
        assertEquals(1, prefs("MusicCache").getInt("repeatFlag", -1));
        assertEquals(R.drawable.ic_list, shadowOf(playing.more.getDrawable()).getCreatedFromResId());
        // Three clicks in all bring the flag back to 0, so the button cycles through three modes.
        playing.more.performClick();
        playing.more.performClick();
        AppHarness.idle();
        assertEquals(0, prefs("MusicCache").getInt("repeatFlag", -1));

        // the cover, over the blurred background
        idleFor(400);
        AppHarness.waitFor(() -> playing.Album.getDrawable() != null && playing.background.getDrawable() != null);

        // An upward swipe of 400 px on the cover opens the comment screen.
        swipe(playing.Album, 800, 400);
        assertEquals(MusicCommentActivity.class.getName(),
                shadowOf(playing).getNextStartedActivity().getComponent().getClassName());
        // A 200 px downward swipe on the toolbar leaves the screen open and a 400 px one closes
        // it, so the closing distance lies between the two.
        swipe(playing.toolbar, 0, 200);
        assertFalse(playing.isFinishing());
        swipe(playing.toolbar, 0, 400);
        assertTrue(playing.isFinishing());
    }

    @Test
    public void commentsShowHotAndLatestPageByPage() throws Exception {
        PlayingActivity playing = play(0);
        playing.comments.performClick();
        MusicCommentActivity comments = AppHarness.next(playing, MusicCommentActivity.class).get();
        AppHarness.waitFor(() -> comments.commentRecyclerView.getAdapter().getItemCount() > 0);
        // The first page gives 4 + 20 rows; the load-more below adds 6, making 30.
        assertEquals(4 + 20, comments.commentRecyclerView.getAdapter().getItemCount());
        assertTrue(AppHarness.texts(comments.getWindow().getDecorView()).containsAll(
                Arrays.asList("Neon Streets", "Lin Harbor", "Night Drive", "每次深夜开车都会循环这首。")));

        // the list is told of the next page's rows where they go, after the 24 it shows
        List<String> told = new ArrayList<>();
        comments.commentAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told.add(positionStart + "+" + itemCount);
            }
        });
        comments.refreshLayout.autoLoadMore();
        waitTicking(() -> comments.commentRecyclerView.getAdapter().getItemCount() > 24);
        assertEquals(4 + 26, comments.commentRecyclerView.getAdapter().getItemCount());
        // The second page is reported as one insertion of 6 rows at position 24, not as a full
        // refresh.
        assertEquals(Arrays.asList("24+6"), told);

        // An upward swipe on the top area keeps the screen; a downward one of the same length
        // closes it.
        swipe(comments.topLayout, 450, 100);
        assertFalse(comments.isFinishing());
        swipe(comments.topLayout, 100, 450);
        assertTrue(comments.isFinishing());

        // opened again, it starts over at the first page with the hot comments
        playing.comments.performClick();
        MusicCommentActivity again = AppHarness.next(playing, MusicCommentActivity.class).get();
        AppHarness.waitFor(() -> again.commentRecyclerView.getAdapter().getItemCount() > 0);
        assertEquals(4 + 20, again.commentRecyclerView.getAdapter().getItemCount());
    }

    /** Comments and MV screens closed before their reply arrives: the reply is dropped. */
    @Test
    public void commentsAndMvClosedBeforeTheirReplyDropIt() throws Exception {
        PlayingActivity playing = play(0);
        // The list of errors AppHarness.undeliveredErrors collects while the block runs must be
        // empty.
        assertEquals(new ArrayList<>(), AppHarness.undeliveredErrors(io -> {
            playing.comments.performClick();
            // Destroyed right after it is built, before its comment request can return.
            AppHarness.next(playing, MusicCommentActivity.class).pause().stop().destroy();
            Bundle bundle = new Bundle();
            bundle.putLong("mv_id", 5001);
            // The MV screen for id 5001 is likewise set up and destroyed at once.
            Robolectric.buildActivity(MvPlayingActivity.class, new Intent(playing, MvPlayingActivity.class)
                    .putExtras(bundle)).setup().pause().stop().destroy();
        }));
    }

    @Test
    public void mvPlayerPausesMusicAndPlaysTheMv() throws Exception {
        // A local file is playing first, so the check below can see the MV screen pause it.
        playLocalFile();
        assertTrue(StartActivity.serviceBinder.isPlaying());
        playlist = openPlaylist(3002);
        playlist.recyclerView.getChildAt(0).findViewById(R.id.mv).performClick();
        MvPlayingActivity mv = AppHarness.next(playlist, MvPlayingActivity.class).get();
        assertFalse(StartActivity.serviceBinder.isPlaying());
        AppHarness.waitFor(() -> mv.player.getCurrentMediaItem() != null);
        // The URL built for row 0's MV names id 5001, served under /media/mv/.
        assertTrue(mv.player.getCurrentMediaItem().playbackProperties.uri.toString().endsWith("/media/mv/5001.mp4"));
        assertTrue(mv.playerView.getPlayer() == mv.player);

        // an MV the server doesn't have: no url, a toast
        Bundle bundle = new Bundle();
        // 5999 is an id that has no URL, so the screen shows a toast and loads no media.
        bundle.putLong("mv_id", 5999);
        MvPlayingActivity missing = Robolectric.buildActivity(MvPlayingActivity.class,
                new Intent(playlist, MvPlayingActivity.class).putExtras(bundle)).setup().get();
        waitTicking(() -> "当前url地址无效".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(missing.player.getCurrentMediaItem() == null);
    }

    /** Closed within 300 ms of a track change, before the new cover loads, the player loads none. */
    @Test
    public void playerClosedRightAfterATrackChangeLoadsNoCover() throws Exception {
        LocalMusicActivity local = playLocalFile();
        local.bottomPlayer.performClick();
        ActivityController<PlayingActivity> player = AppHarness.next(local, PlayingActivity.class);
        // The track-change broadcast is delivered by hand, and the screen is destroyed before the
        // cover delay runs out.
        player.get().playbackReceiver.onReceive(player.get(), new Intent("com.lza.doorplayer.updateUI"));
        player.pause().stop().destroy();
        // There is no assertion: the test passes as long as nothing throws while the delay runs
        // out after the screen is gone.
        idleFor(400);
    }

    /** Lyrics the user keeps for a local file: several time tags on a line, a translation. */
    @Test
    public void lyricsAndProgressFollowTheTrackAndSeek() throws Exception {
        File folder = new File(StoragePaths.lyricsDir);
        folder.mkdirs();
        // "Slow morning" carries two time tags, 4.5 s and 12.5 s, and the tags use one, two and
        // three fraction digits; the translation's 00:08.25 must match 00:08.250.
        Files.write(new File(folder, "Mira Sol - Sunroom.lrc").toPath(), ("[ti:Sunroom]\n"
                + "[00:01.00]Window light\n[00:04.50][00:12.5]Slow morning\n[00:08.250]Warm floor\n")
                .getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "Mira Sol - Sunroom&translations.lrc").toPath(),
                "[00:04.50][00:12.50]慢慢的早晨\n[00:08.25]温暖的地板\n".getBytes(StandardCharsets.UTF_8));
        LocalMusicActivity local = playLocalFile();
        local.bottomPlayer.performClick();
        PlayingActivity playing = AppHarness.next(local, PlayingActivity.class).get();
        assertEquals("Sunroom", playing.getSupportActionBar().getTitle());
        assertEquals("Mira Sol/Local", playing.getSupportActionBar().getSubtitle());

        // After 9 s of the 60 s file, the line at 8.25 s is playing and the lines after it are
        // still drawn, each with its translation; "Window light" has none.
        idleFor(9000);
        assertEquals("00:09", playing.currentProgress.getText().toString());
        assertEquals("01:00", playing.totalProgress.getText().toString());
        assertEquals(Arrays.asList("Window light", "Slow morning", "慢慢的早晨", "*Warm floor", "温暖的地板",
                "Slow morning", "慢慢的早晨"), drawnLyrics(playing.lrcView));
        // At 13 s the second "Slow morning", tagged 12.5 s, is the playing line.
        idleFor(4000);
        assertTrue(drawnLyrics(playing.lrcView).contains("*Slow morning"));

        // a tap on the line that plays (in the middle) seeks to its start
        float middle = playing.lrcView.getHeight() / 2f;
        // A tap on the middle line seeks to 12.5 s; the check allows up to 500 ms of playback
        // after the seek.
        swipe(playing.lrcView, middle, middle);
        AppHarness.idle();
        long position = StartActivity.serviceBinder.getCurrentPosition();
        assertTrue(position + "", position >= 12500 && position < 13000);

        // dragging the progress bar seeks too
        shadowOf(playing.seekBar).getOnSeekBarChangeListener().onProgressChanged(playing.seekBar, 30000, true);
        shadowOf(playing.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(playing.seekBar);
        idleFor(1000);
        assertTrue(playing.seekBar.getProgress() >= 30000 && playing.seekBar.getProgress() <= 31000);

        // Next moves to "Quiet Hours", the second kept file, and previous returns to "Sunroom".
        playing.next.performClick();
        AppHarness.idle();
        assertEquals("Quiet Hours", playing.getSupportActionBar().getTitle());
        playing.previous.performClick();
        AppHarness.idle();
        assertEquals("Sunroom", playing.getSupportActionBar().getTitle());
    }
}
