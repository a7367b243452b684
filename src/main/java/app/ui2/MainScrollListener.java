/*
 * Pauses Glide image loading for the activity while the list is dragged or flinging, and resumes
 * it once scrolling stops. activity.requestsPaused pairs each resume with an earlier pause.
 */
package app.ui2;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorsarex.doorplayer.activity.MainActivity;

//主列表滚动监听
public class MainScrollListener extends RecyclerView.OnScrollListener {
    public final MainActivity activity;

    public MainScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
            // Dragging and settling share one branch, so a fling that follows a drag keeps
            // requests paused until the list is idle.
            case RecyclerView.SCROLL_STATE_SETTLING: {
                activity.requestsPaused = true;
                Glide.with(activity).pauseRequests();
                break;
            }
            case RecyclerView.SCROLL_STATE_IDLE: {
                // requestsPaused records that a pause happened, so resume is only called after a scroll
                // that paused requests.
                if (activity.requestsPaused) {
                    Glide.with(activity).resumeRequests();
                }
                // Cleared after resuming, so an idle state with no scroll before it skips
                // resumeRequests.
                activity.requestsPaused = false;
                break;
            }
        }
    }
}
