/*
 * Answers DiffUtil with the activity's current song list as the old list and an empty new list,
 * and reports that no items or contents ever match. A diff computed from it therefore treats every
 * old row as removed.
 */
package app.ui2;

import com.dorsarex.doorplayer.activity.DailyNewSongActivity;

import androidx.recyclerview.widget.DiffUtil;

public class DailySongDiffCallback extends DiffUtil.Callback {
    public final DailyNewSongActivity activity;
    public DailySongDiffCallback(DailyNewSongActivity activity) {
        this.activity = activity;
    }
    @Override
    public int getOldListSize() {
        return activity.songs.size();
    }
    @Override
    public int getNewListSize() {
        return 0;
    }
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return false;
    }
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return false;
    }
}
