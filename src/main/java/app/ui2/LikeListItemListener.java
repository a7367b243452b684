/*
 * Handles taps on the liked-songs list. A row tap copies the displayed tracks into the play queue,
 * fetches the tapped song's URL for TrackUrlObserver and records which list is playing. The more
 * and MV buttons open the song dialog and the video player for that row.
 */
package app.ui2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dorsarex.doorplayer.activity.DetailLikeListActivity;
import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.MvPlayingActivity;

import app.adapter.ItemClickListener;
import app.network.ApiClient;
import app.ui.SongMoreDialog;

import java.util.ArrayList;

public class LikeListItemListener implements ItemClickListener {
    public final DetailLikeListActivity activity;
    public LikeListItemListener(DetailLikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        // 点击用户歌单列表
        MainActivity.currentPosition = position;
        // A copy, so that a later search or reload of the shown list leaves the play queue alone.
        MainActivity.trackList = new ArrayList<>(activity.displayedTracks);
        MainActivity.playingNetMusic = true;
        MainActivity.playingLocalMusic = false;
        ApiClient.getMusicUrl(activity.displayedTracks.get(position).getId() + "", new TrackUrlObserver(activity, position));
        MainActivity.savePlayingState();
        // Stores likeListId as the currently playing list; apply writes the change to disk in the
        // background.
        SharedPreferences.Editor editor = MainActivity.preferences.edit();
        editor.putLong("currentPlayingListId", activity.likeListId);
        editor.apply();
    }

    @Override
    public void onMoreClick(int position) {
        // Every value is read from displayedTracks at the same position, and a track with no
        // artists makes get(0) throw.
        new SongMoreDialog(activity, position, activity.displayedTracks.get(position).getId(),
                activity.displayedTracks.get(position).getName(),
                activity.displayedTracks.get(position).getAr().get(0).getName(),
                activity.displayedTracks.get(position).getAl().getPicUrl())
                .show();
    }

    @Override
    public void onMvClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putLong("mv_id", activity.displayedTracks.get(position).getMv());
        // Unlike the daily-songs listener, the player starts at once, with flags that reuse an
        // instance on top or bring an existing one forward.
        activity.startActivity(new Intent(activity, MvPlayingActivity.class)
                .putExtras(bundle)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }
}
