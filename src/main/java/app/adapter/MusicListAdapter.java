package app.adapter;

import android.view.View;

import com.dorsarex.doorplayer.Bean.MusicRelated.MusicBase;

import java.util.List;

/**
 * Shows local music files in item_musicbase rows. A local file has no MV, so that button is
 * hidden.
 */
public class MusicListAdapter extends MusicRowAdapter<MusicBase> {

    public MusicListAdapter(List<MusicBase> musics) {
        super(musics);
    }

    @Override
    public void bind(RowViewHolder holder, MusicBase music) {
        holder.titleText.setText(music.getName());
        holder.singerText.setText(music.getSinger());
        holder.albumText.setText(music.getAlbum());
        holder.mvButton.setVisibility(View.GONE);
    }
}
