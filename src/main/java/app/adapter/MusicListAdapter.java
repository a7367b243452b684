package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarex.doorplayer.Bean.MusicRelated.MusicBase;
import com.dorsarex.doorplayer.R;

import java.util.List;

/**
 * Shows local music files in item_musicbase rows. A local file has no MV, so that button is
 * hidden.
 */
public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder> {

    public List<MusicBase> musics;
    public ItemClickListener onItemClickListener;

    public MusicListAdapter(List<MusicBase> musics) {
        super();
        this.musics = musics;
    }

    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_musicbase, parent, false);
        return new MusicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MusicViewHolder holder, final int position) {
        // Row numbers start at 1: position 0 shows "1".
        holder.numberText.setText(String.valueOf(position + 1));
        holder.titleText.setText(musics.get(position).getName());
        holder.singerText.setText(musics.get(position).getSinger());
        holder.albumText.setText(musics.get(position).getAlbum());
        holder.mvButton.setVisibility(View.GONE);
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
        return musics.size();
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {

        public TextView numberText;
        public TextView titleText;
        public TextView singerText;
        public TextView albumText;
        public ImageView moreButton;
        public ImageView mvButton;

        public MusicViewHolder(View itemView) {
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
