package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarex.doorplayer.Bean.PlayList;
import com.dorsarex.doorplayer.R;

import java.util.List;

import app.util.AppUtils;

/**
 * Shows the user's playlists in item_playlist rows: cover, name and track count. A tap on a row
 * goes to itemClickListener with its position.
 */
public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.PlayListViewHolder> {

    public Context context;
    public List<PlayList> playLists;
    /**
     * Set directly by the caller; while it is null, taps on rows do nothing.
     */
    public OnItemClickListener itemClickListener;

    /**
     * The list is kept by reference, so callers that change it must notify the adapter for rows to
     * update.
     */
    public PlayListAdapter(Context context, List<PlayList> playLists) {
        this.context = context;
        this.playLists = playLists;
    }

    @NonNull
    @Override
    public PlayListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout params are applied, but attachToRoot is false
        // because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
        return new PlayListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PlayListViewHolder holder, final int position) {
        AppUtils.loadImage(context, playLists.get(position).getCoverImgUrl(), holder.coverImage, false);
        holder.nameText.setText(playLists.get(position).getName());
        // Appends the counter 首 to the number, so a playlist with 12 tracks shows "12首".
        holder.countText.setText(playLists.get(position).getTrackCount() + "首");
        // A new listener is set on every bind, and it reads itemClickListener at tap time, so a
        // listener assigned after binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The holder's current adapter position is used rather than the bound
                    // position, because rows can move after binding.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return playLists.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class PlayListViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverImage;
        public TextView nameText;
        public TextView countText;

        /**
         * Views are found once per holder, so each bind only sets their contents.
         */
        public PlayListViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.cover);
            nameText = itemView.findViewById(R.id.name);
            countText = itemView.findViewById(R.id.count);
        }
    }
}
