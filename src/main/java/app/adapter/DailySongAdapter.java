/*
 * Fills item_dailysong rows for recommended songs: MusicRowAdapter numbers each row and wires its
 * taps, while bind here loads the album cover and sets the title, first artist, album and MV
 * button.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dorsarex.doorplayer.Bean.DailyFavorite.DailySongs;
import com.dorsarex.doorplayer.R;

import java.util.List;

import app.util.AppUtils;

/**
 * Shows the daily recommended songs in item_dailysong rows with their album covers.
 */
public class DailySongAdapter extends MusicRowAdapter<DailySongs> {

    /**
     * Used by bind for image loading.
     */
    public Context context;

    public DailySongAdapter(Context context, List<DailySongs> songs) {
        super(songs);
        this.context = context;
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses item_dailysong in place of item_musicbase; RowViewHolder finds views by id, so this
        // layout needs the ids that bind touches.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dailysong, parent, false);
        return new RowViewHolder(view);
    }

    @Override
    public void bind(RowViewHolder holder, DailySongs song) {
        // No cross-fade; album must be non-null or this throws.
        AppUtils.loadImage(context, song.getAlbum().getPicUrl(), holder.coverImage, false);
        holder.titleText.setText(song.getName());
        // Only the first artist is shown.
        holder.singerText.setText(song.getArtists().get(0).getName());
        holder.albumText.setText(song.getAlbum().getName());
        // mvid is 0 for a song without an MV.
        holder.mvButton.setVisibility(song.getMvid() != 0 ? View.VISIBLE : View.GONE);
    }
}
