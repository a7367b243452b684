/*
 * Grid layout manager that catches IndexOutOfBoundsException during child layout and prints its
 * stack trace instead of letting it crash the app.
 */
package com.dorsarex.doorplayer.CustomClasses;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 解决因数据变化而导致RecyclerView闪退的问题
 */
public class
RecyclerViewNoBugGridLayoutManager extends GridLayoutManager {

    public RecyclerViewNoBugGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * RecyclerView uses this four-argument form when the layout manager is named in XML, so
     * removing it breaks inflation from layout files.
     */
    public RecyclerViewNoBugGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When the exception is caught, the layout pass stops partway and items may look stale
        // until the next layout; other exception types still propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
