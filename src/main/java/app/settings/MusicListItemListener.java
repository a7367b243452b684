/*
 * Plays a local song when a list row is tapped. onItemClick makes the tapped position current,
 * marks local playback, saves that state and sends the song's path with a name, singer and album
 * Bundle to the shared service binder. Taps on more and on MV do nothing, and the fragment
 * argument is not kept.
 */
package app.settings;

import android.os.Bundle;

import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.StartActivity;
import com.dorsarex.doorplayer.activity.fragment.SingleFragment;

import app.adapter.ItemClickListener;

public class MusicListItemListener implements ItemClickListener {
    public MusicListItemListener(SingleFragment singleFragment) {

    }

    @Override
    public void onItemClick(int position) {
        MainActivity.currentPosition = position;
        MainActivity.playingLocalMusic = true;
        MainActivity.playingNetMusic = false;
        // Flags are set and saved before playback starts.
        MainActivity.savePlayingState();
        Bundle bundle = new Bundle();
        // position must be a valid index into musicList, or get throws IndexOutOfBoundsException.
        bundle.putString("name",MainActivity.musicList.get(MainActivity.currentPosition).getName());
        bundle.putString("singer",MainActivity.musicList.get(MainActivity.currentPosition).getSinger());
        bundle.putString("album",MainActivity.musicList.get(MainActivity.currentPosition).getAlbum());
        StartActivity.serviceBinder.playTrack(MainActivity.musicList.get(MainActivity.currentPosition).getPath(),bundle);
    }

    @Override
    public void onMoreClick(int position) {
    }

    @Override
    public void onMvClick(int position) {
    }
}
