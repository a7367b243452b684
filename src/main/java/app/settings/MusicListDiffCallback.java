/*
 * Diff callback that reports the old size as MainActivity.musicList's current size and the new
 * size as zero. It answers false to every item and content comparison, and it does not keep the
 * fragment it is given.
 */
package app.settings;

import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.fragment.SingleFragment;

import androidx.recyclerview.widget.DiffUtil;

public class MusicListDiffCallback extends DiffUtil.Callback {
    public MusicListDiffCallback(SingleFragment fragment) {
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        return false;
    }

    @Override
    public int getNewListSize() {
        return 0;
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        return false;
    }

    @Override
    public int getOldListSize() {
        // Read from the shared list on each call, not taken as a snapshot.
        return MainActivity.musicList.size();
    }
}
