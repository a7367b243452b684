/*
 * Binds one Comment per row. Each bind reads the comment at that position from the comments list,
 * loads the user's avatar through AppUtils.loadImage and formats the time in the device's default
 * locale. getItemCount reads the same list, so edits to it show only after the adapter is
 * notified.
 */
package app.music.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarex.doorplayer.Bean.Comment.Comment;
import com.dorsarex.doorplayer.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.AppUtils;

/**
 * Shows song comments in item_comment rows: avatar, nickname, posting time, likes and text.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    public Context context;
    /**
     * Held by reference; onBindViewHolder and getItemCount both read it, so they agree on its
     * size.
     */
    public List<Comment> comments;

    public CommentAdapter(Context context, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        // getUser() must be non-null or this throws; fade false shows the avatar without a
        // cross-fade.
        AppUtils.loadImage(context, comments.get(position).getUser().getAvatarUrl(), holder.avatarImage, false);
        holder.nicknameText.setText(comments.get(position).getUser().getNickname());
        // time is in milliseconds since the epoch, shown as e.g. "2021-07-05 18:30".
        holder.timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(comments.get(position).getTime())));
        // likedCount is a long shown as its decimal text, e.g. 1024 becomes "1024".
        holder.likedCountText.setText(String.valueOf(comments.get(position).getLikedCount()));
        holder.contentText.setText(comments.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to the adapter that created it.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarImage;
        public TextView nicknameText;
        public TextView timeText;
        public TextView likedCountText;
        public TextView contentText;

        /**
         * Views are looked up once per holder and reused on rebind; an id missing from
         * item_comment leaves its field null.
         */
        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.avatar);
            nicknameText = itemView.findViewById(R.id.nickname);
            timeText = itemView.findViewById(R.id.time);
            likedCountText = itemView.findViewById(R.id.likedcount);
            contentText = itemView.findViewById(R.id.content);
        }
    }
}
