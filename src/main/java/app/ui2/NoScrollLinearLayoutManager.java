/*
 * A vertical, non-reversed linear layout that reports it cannot scroll vertically, so a
 * RecyclerView using it lays out its rows but does not scroll them.
 */
package app.ui2;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorsarex.doorplayer.activity.AboutActivity;

public class NoScrollLinearLayoutManager extends LinearLayoutManager {
    public NoScrollLinearLayoutManager(AboutActivity activity, Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public boolean canScrollVertically() {
        // 禁止滚动
        return false;
    }
}
