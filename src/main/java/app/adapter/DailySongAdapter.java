package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarex.doorplayer.Bean.DailyFavorite.DailySongs;
import com.dorsarex.doorplayer.R;

import java.util.List;

/**
 * Shows the daily recommended songs in item_dailysong rows with their album covers. Row, more
 * and MV taps all go to one ItemClickListener.
 */
public class DailySongAdapter extends RecyclerView.Adapter<DailySongAdapter.DailySongViewHolder> {

    public Context context;
    public List<DailySongs> songs;
    public ItemClickListener onItemClickListener;

    public DailySongAdapter(Context context, List<DailySongs> songs) {
        this.context = context;
        this.songs = songs;
    }

    @NonNull
    @Override
    public DailySongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dailysong, parent, false);
        return new DailySongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DailySongViewHolder holder, final int position) {
        d.s.v.a(context, songs.get(position).getAlbum().getPicUrl(), holder.coverImage, false);
        holder.titleText.setText(songs.get(position).getName());
        // Only the first artist is shown.
        holder.singerText.setText(songs.get(position).getArtists().get(0).getName());
        holder.albumText.setText(songs.get(position).getAlbum().getName());
        // mvid is 0 for a song without an MV.
        if (songs.get(position).getMvid() != 0)
            holder.mvButton.setVisibility(View.VISIBLE);
        else
            holder.mvButton.setVisibility(View.GONE);
        holder.mvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMvClick(holder.getAdapterPosition());
                }
            }
        });
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMoreClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public class DailySongViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverImage;
        public TextView titleText;
        public TextView singerText;
        public TextView albumText;
        public ImageView moreButton;
        public ImageView mvButton;

        public DailySongViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.cover);
            titleText = itemView.findViewById(R.id.title);
            singerText = itemView.findViewById(R.id.singer);
            albumText = itemView.findViewById(R.id.album);
            moreButton = itemView.findViewById(R.id.more);
            mvButton = itemView.findViewById(R.id.mv);
        }
    }
}
