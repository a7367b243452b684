package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarex.doorplayer.Bean.MusicRelated.Tracks;
import com.dorsarex.doorplayer.R;

import java.util.List;

/**
 * Shows a playlist's tracks in item_musicbase rows. Row, more and MV taps all go to one
 * ItemClickListener.
 */
public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.TrackViewHolder> {

    public List<Tracks> tracks;
    public ItemClickListener onItemClickListener;

    public TrackAdapter(List<Tracks> tracks) {
        super();
        this.tracks = tracks;
    }

    @NonNull
    @Override
    public TrackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_musicbase, parent, false);
        return new TrackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TrackViewHolder holder, final int position) {
        // Row numbers start at 1: position 0 shows "1".
        holder.numberText.setText(String.valueOf(position + 1));
        holder.titleText.setText(tracks.get(position).getName());
        // Only the first artist is shown.
        holder.singerText.setText(tracks.get(position).getAr().get(0).getName());
        holder.albumText.setText(tracks.get(position).getAl().getName());
        // mv is 0 for a track without an MV.
        if (tracks.get(position).getMv() != 0)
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
        return tracks.size();
    }

    public class TrackViewHolder extends RecyclerView.ViewHolder {

        public TextView numberText;
        public TextView titleText;
        public TextView singerText;
        public TextView albumText;
        public ImageView moreButton;
        public ImageView mvButton;

        public TrackViewHolder(View itemView) {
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
