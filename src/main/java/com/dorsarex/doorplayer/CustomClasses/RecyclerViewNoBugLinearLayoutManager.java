/*
 * Linear layout manager that catches IndexOutOfBoundsException during child layout and prints the
 * stack trace instead of letting it crash the app.
 */
package com.dorsarex.doorplayer.CustomClasses;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 解决因数据变化而导致RecyclerView闪退的问题
 */
public class RecyclerViewNoBugLinearLayoutManager extends LinearLayoutManager {

    public RecyclerViewNoBugLinearLayoutManager(Context context) {
        // The context-only constructor fixes the orientation to vertical and not reversed.
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    /**
     * The XML constructor reads orientation and other settings from the attributes, so a layout
     * manager inflated from a layout file is not limited to vertical.
     */
    public RecyclerViewNoBugLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
