/*
 * Handles taps in the song search list. A song tap fires two separate requests for one id: details
 * go into the queue through SongDetailObserver, and the url goes into playback through
 * SongUrlObserver. It also switches the player to network mode and saves the playing state. An MV
 * tap opens the MV player, and "more" opens a SongMoreDialog.
 */
package app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.adapter.ItemClickListener;
import app.network.ApiClient;
import app.ui.SongMoreDialog;

import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.MvPlayingActivity;

public class SongItemListener implements ItemClickListener {
    public final SongSearchFragment fragment;

    public SongItemListener(SongSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        //获取歌曲Detail
        ApiClient.getMusicDetail(fragment.songs.get(position).getId() + "", new SongDetailObserver(fragment));

        // Set when the tap happens, before either reply arrives. Net playback turns on, local
        // playback off, and the position becomes 0, the index where SongDetailObserver inserts the
        // track.
        MainActivity.playingNetMusic = true;
        MainActivity.playingLocalMusic = false;
        MainActivity.currentPosition = 0;

        Log.d("tag123", fragment.songs.get(position).getId() + "= position");
        //请求歌曲链接
        ApiClient.getMusicUrl(fragment.songs.get(position).getId() + "", new SongUrlObserver(fragment, position));

        Log.d("tag123", "size = " + MainActivity.trackList.size());

        //保存播放的内容
        MainActivity.savePlayingState();
    }

    @Override
    public void onMvClick(int position) {
        Bundle b = new Bundle();
        // getMvid goes under the same "mv_id" key that MvItemClickListener uses.
        b.putLong("mv_id", fragment.songs.get(position).getMvid());
        fragment.startActivity(new Intent(fragment.getContext(), MvPlayingActivity.class).putExtras(b).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    public void onMoreClick(int position) {
        // Reads the first artist's name and the album artist's image url. A song with an empty
        // artist list throws at get(0).
        new SongMoreDialog(fragment.getContext(), position, fragment.songs.get(position).getId(), fragment.songs.get(position).getName(), fragment.songs.get(position).getArtists().get(0).getName(), fragment.songs.get(position).getAlbum().getArtist().getImg1v1Url()).show();
    }

}
