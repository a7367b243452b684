/*
 * Binds the recyclerView field of a SingleFragment and releases it: the constructor looks up
 * R.id.recyclerview in the given view, and unbind clears the field once.
 */
package com.dorsarex.doorplayer.activity.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.dorsarex.doorplayer.R;

import butterknife.internal.Utils;

public class SingleFragment_ViewBinding implements Unbinder {
    public SingleFragment fragment;
    
    @UiThread public SingleFragment_ViewBinding(SingleFragment fragment, View source) {
        this.fragment = fragment;
        // findRequiredViewAsType throws if no view with that id exists or it is not a
        // RecyclerView.
        fragment.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper public void unbind() {
        SingleFragment fragment = this.fragment;
        // A second unbind finds fragment already null and throws.
        if (fragment == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;
        fragment.recyclerView = null;
    }
}
