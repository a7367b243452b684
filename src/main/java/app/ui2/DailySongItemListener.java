/*
 * Handles taps on the daily-songs list. A row tap makes the whole daily list the play queue and
 * fetches the tapped song's stream URL, which PlayUrlObserver then plays. The more button opens
 * SongMoreDialog and the MV button opens the video player.
 */
package app.ui2;

import android.content.Intent;
import android.os.Bundle;

import com.dorsarex.doorplayer.Bean.DailyFavorite.DailySongs;
import com.dorsarex.doorplayer.Bean.MusicRelated.Al;
import com.dorsarex.doorplayer.Bean.MusicRelated.Ar;
import com.dorsarex.doorplayer.Bean.MusicRelated.Tracks;
import com.dorsarex.doorplayer.activity.DailyNewSongActivity;
import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.MvPlayingActivity;

import app.adapter.ItemClickListener;
import app.network.ApiClient;
import app.ui.SongMoreDialog;

import java.util.ArrayList;
import java.util.List;

public class DailySongItemListener implements ItemClickListener {
    public final DailyNewSongActivity activity;
    public DailySongItemListener(DailyNewSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        // Set before the request because PlayUrlObserver reads MainActivity.currentPosition to
        // fill in the name, singer and album of the track it plays.
        MainActivity.currentPosition = position;
        // 将DailySongs集合转换为Tracks集合，存入MainActivity.trackList
        List<DailySongs> originalList = activity.dailySongBean.getData().getDailySongs();
        // Each track copies only the id, name, album name and cover, first artist and MV id; a
        // song with an empty artist list makes get(0) throw.
        List<Tracks> convertedList = new ArrayList<>();
        for (DailySongs dailySong : originalList) {
            Tracks track = new Tracks();
            track.setId(dailySong.getId());
            track.setName(dailySong.getName());
            Al album = new Al();
            album.setName(dailySong.getAlbum().getName());
            album.setPicUrl(dailySong.getAlbum().getPicUrl());
            track.setAl(album);
            Ar artist = new Ar();
            artist.setName(dailySong.getArtists().get(0).getName());
            List<Ar> artists = new ArrayList<>();
            artists.add(artist);
            track.setAr(artists);
            track.setMv(dailySong.getMvid());
            convertedList.add(track);
        }
        MainActivity.trackList = convertedList;
        // The request is asynchronous, so the state updates below run before the URL arrives.
        ApiClient.getMusicUrl(activity.dailySongBean.getData().getDailySongs().get(position).getId() + "",
                new PlayUrlObserver(activity, position));
        MainActivity.playingNetMusic = true;
        MainActivity.playingLocalMusic = false;
        MainActivity.savePlayingState();
    }

    @Override
    public void onMoreClick(int position) {
        // Indexes activity.songs, not the dailySongBean list that onItemClick reads.
        new SongMoreDialog(activity, position, activity.songs.get(position).getId(),
                activity.songs.get(position).getName(),
                activity.songs.get(position).getArtists().get(0).getName(),
                activity.songs.get(position).getAlbum().getPicUrl())
                .show();
    }

    @Override
    public void onMvClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putLong("mv_id", activity.songs.get(position).getMvid());
        // The player is started 700 ms later by a runnable posted on the list view, so it runs on
        // the main thread. The flags reuse an instance already on top or bring an existing one
        // forward.
        activity.recyclerView.postDelayed(() -> activity.startActivity(new Intent(activity, MvPlayingActivity.class)
                .putExtras(bundle)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)), 700);
    }
}
