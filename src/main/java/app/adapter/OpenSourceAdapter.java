/*
 * Shows OpenSourceItems as rows of name and URL and reports a row tap through
 * ItemClickListener.onItemClick. onMoreClick and onMvClick are never called here. The item list
 * and the listener are public fields, and the listener may be null.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarex.doorplayer.Bean.AboutMe.OpenSourceItems;
import com.dorsarex.doorplayer.R;

import java.util.List;

public class OpenSourceAdapter extends RecyclerView.Adapter<OpenSourceAdapter.OpenSourceViewHolder> {

    public List<OpenSourceItems> items;
    public ItemClickListener listener;

    public OpenSourceAdapter(List<OpenSourceItems> items) {
        super();
        this.items = items;
    }

    @NonNull
    @Override
    public OpenSourceAdapter.OpenSourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opensource, parent, false);
        return new OpenSourceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final OpenSourceAdapter.OpenSourceViewHolder holder, int position) {
        // Reads the items' public name and url fields directly.
        holder.nameText.setText(items.get(position).name);
        holder.urlText.setText(items.get(position).url);
        // The click handler reads the listener when tapped and reports
        // holder.getAdapterPosition(), which follows later list changes rather than the position
        // captured at bind time.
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
        // The list must be non-null, because its size drives the row count.
        return items.size();
    }

    public class OpenSourceViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView urlText;

        public OpenSourceViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            urlText = itemView.findViewById(R.id.url);
        }
    }
}
