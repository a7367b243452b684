package app.adapter;

import android.view.View;

import com.dorsarex.doorplayer.Bean.MusicRelated.Tracks;

import java.util.List;

/**
 * Shows a playlist's tracks in item_musicbase rows.
 */
public class TrackAdapter extends MusicRowAdapter<Tracks> {

    public TrackAdapter(List<Tracks> tracks) {
        super(tracks);
    }

    @Override
    public void bind(RowViewHolder holder, Tracks track) {
        holder.titleText.setText(track.getName());
        // Only the first artist is shown.
        holder.singerText.setText(track.getAr().get(0).getName());
        holder.albumText.setText(track.getAl().getName());
        // mv is 0 for a track without an MV.
        holder.mvButton.setVisibility(track.getMv() != 0 ? View.VISIBLE : View.GONE);
    }
}
