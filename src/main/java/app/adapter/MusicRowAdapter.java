package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarex.doorplayer.R;

import java.util.List;

/**
 * Songs in item_musicbase rows: number, title, singer, album, more and MV buttons. Row, more and
 * MV taps all go to one ItemClickListener; a subclass fills in the texts of its kind of song, and
 * may inflate another row with the same ids and a cover in place of the number.
 */
public abstract class MusicRowAdapter<T> extends RecyclerView.Adapter<MusicRowAdapter.RowViewHolder> {

    public List<T> items;
    public ItemClickListener onItemClickListener;

    public MusicRowAdapter(List<T> items) {
        super();
        this.items = items;
    }

    /** Sets the title, singer and album texts and the MV button of one row. */
    public abstract void bind(RowViewHolder holder, T item);

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_musicbase, parent, false);
        return new RowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RowViewHolder holder, final int position) {
        // Row numbers start at 1: position 0 shows "1". A row without a number has a cover instead.
        if (holder.numberText != null) {
            holder.numberText.setText(String.valueOf(position + 1));
        }
        bind(holder, items.get(position));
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
        return items.size();
    }

    public static class RowViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverImage;
        public TextView numberText;
        public TextView titleText;
        public TextView singerText;
        public TextView albumText;
        public ImageView moreButton;
        public ImageView mvButton;

        public RowViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.cover);
            numberText = itemView.findViewById(R.id.item_num);
            titleText = itemView.findViewById(R.id.title);
            singerText = itemView.findViewById(R.id.singer);
            albumText = itemView.findViewById(R.id.album);
            moreButton = itemView.findViewById(R.id.more);
            mvButton = itemView.findViewById(R.id.mv);
        }
    }
}
