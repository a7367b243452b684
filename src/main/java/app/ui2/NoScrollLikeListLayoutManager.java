/*
 * A vertical linear layout manager that reports it cannot scroll vertically, so the list does not
 * scroll itself.
 */
package app.ui2;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarex.doorplayer.activity.MainActivity;

//禁止列表滚动的RecyclerView LayoutManager
public class NoScrollLikeListLayoutManager extends LinearLayoutManager {
    /**
     * activity is not used. Only context reaches the superclass, with vertical orientation and no
     * reversed layout.
     */
    public NoScrollLikeListLayoutManager(MainActivity activity, Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
