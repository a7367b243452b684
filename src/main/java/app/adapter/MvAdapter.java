/*
 * Binds a list of MV search results into RecyclerView rows that show a cover, title, shortened
 * play count and formatted duration. Row taps go to an optional ItemClickListener stored in a
 * public field. The adapter keeps the list reference it is given, and getItemCount reads its size,
 * so the list must be non-null. onViewRecycled clears the cover so a reused row does not keep the
 * previous image.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsarex.doorplayer.Bean.Mv.SearchMvBean;
import com.dorsarex.doorplayer.R;

import java.util.List;

import app.util.AppUtils;

public class MvAdapter extends RecyclerView.Adapter<MvAdapter.MvViewHolder> {

    public Context context;
    public List<SearchMvBean.ResultBean.MvsBean> mvs;
    public ItemClickListener itemListener;

    public MvAdapter(Context context, List<SearchMvBean.ResultBean.MvsBean> mvs) {
        this.context = context;
        this.mvs = mvs;
    }

    @Override
    public MvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mvlist,parent,false);
        return new MvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MvViewHolder holder, final int position) {
        // The context passed to the constructor is used for the image load, not the parent view's
        // context.
        AppUtils.loadImage(context, mvs.get(position).getCover(), holder.coverImage,false);
        holder.titleText.setText(mvs.get(position).getName());

        // Play count, shortened to units of ten thousand above 10000
        long playCount = mvs.get(position).getPlayCount();
        StringBuilder countBuilder = new StringBuilder();
        // Integer division truncates, so 25000 gives "2万" and 19999 gives "1万"; exactly 10000 is
        // not greater than 10000, so it gives "10000次".
        if (playCount > 10000)
            countBuilder.append(playCount / 10000).append("万");
        else
            countBuilder.append(playCount).append("次");
        holder.countText.setText(countBuilder.toString());

        // Duration in milliseconds, shown as [h:]mm:ss
        StringBuilder sb = new StringBuilder();
        sb.delete(0, sb.length());
        long hour, min, sec;
        // For example, 3725000 ms gives sec 3725, hour 1, min 2, sec 5, shown as "1:02:05"; 65000
        // ms gives "01:05". Minutes and seconds are padded to two digits, and hours are not
        // padded.
        sec = mvs.get(position).getDuration() / 1000;
        hour = sec / 3600;
        min = (sec % 3600) / 60;
        sec = sec % 60;
        if (hour > 0) {
            sb.append(hour);
            sb.append(":");
        }

        if (min < 10)
            sb.append("0");

        sb.append(min);
        sb.append(":");

        if (sec < 10)
            sb.append("0");
        sb.append(sec);

        holder.lengthText.setText(sb.toString());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so it can be set after binding; with none
                // set, the tap is ignored. The index comes from holder.getAdapterPosition() when tapped, not from
                // the bind argument.
                if (itemListener != null) {
                    itemListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void onViewRecycled(MvViewHolder holder) {
        // Drops the old drawable when a holder goes back to the pool, so a later bind starts from
        // an empty cover.
        holder.coverImage.setImageDrawable(null);
    }

    @Override
    public int getItemCount() {
        return mvs.size();
    }

    /**
     * Looks up the four child views once per inflated row so that binding only sets their
     * contents.
     */
    public class MvViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView titleText;
        public TextView countText;
        public TextView lengthText;

        public MvViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.cover);
            countText = itemView.findViewById(R.id.count);
            lengthText = itemView.findViewById(R.id.length);
            titleText = itemView.findViewById(R.id.title);
        }
    }
}
