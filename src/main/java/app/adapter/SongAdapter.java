/*
 * Renders song search results as numbered rows with title, first artist and album. Each row has an
 * MV button, shown only when the song has a nonzero MV id, and a more button. The three tap
 * targets, row, more and MV, map one-to-one onto the three ItemClickListener callbacks. The list
 * and the listener are public fields, and taps are dropped while the listener is null.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarex.doorplayer.Bean.SearchResult.SearchResult;
import com.dorsarex.doorplayer.R;

import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {

    public List<SearchResult.ResultBean.SongsBean> songs;
    public ItemClickListener listener;

    public SongAdapter(List<SearchResult.ResultBean.SongsBean> songs) {
        super();
        this.songs = songs;
    }

    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_musicbase, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SongViewHolder holder, final int position) {
        // The number is the 1-based bind position, so index 0 shows "1". It is set only during
        // binding, so it changes only when the row is rebound.
        holder.numberText.setText(String.valueOf(position + 1));
        holder.titleText.setText(songs.get(position).getName());
        // Only the first artist is shown, and a song with an empty artist list makes get(0) throw
        // IndexOutOfBoundsException.
        holder.singerText.setText(songs.get(position).getArtists().get(0).getName());
        holder.albumText.setText(songs.get(position).getAlbum().getName());
        // Both branches set visibility because holders are reused and would otherwise keep the
        // previous song's state. GONE also frees the button's layout space.
        if (songs.get(position).getMvid() != 0)
            holder.mvButton.setVisibility(View.VISIBLE);
        else
            holder.mvButton.setVisibility(View.GONE);
        // Listeners are replaced on every bind. Each one checks the listener only when tapped and
        // passes holder.getAdapterPosition(); with no listener set, the tap does nothing.
        holder.mvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMvClick(holder.getAdapterPosition());
                }
            }
        });
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMoreClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Caches the six child views of one row so binding does not search the layout again.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {

        public TextView numberText;
        public TextView titleText;
        public TextView singerText;
        public TextView albumText;
        public ImageView moreButton;
        public ImageView mvButton;

        public SongViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.item_num);
            titleText = itemView.findViewById(R.id.title);
            singerText = itemView.findViewById(R.id.singer);
            albumText = itemView.findViewById(R.id.album);
            moreButton = itemView.findViewById(R.id.more);
            mvButton = itemView.findViewById(R.id.mv);
        }
    }
}
