/*
 * Opens the MV player for a tapped row of the MV search grid, passing its id under the "mv_id"
 * extra. Taps on "more" and "MV" do nothing here.
 */
package app.settings;

import android.content.Intent;
import android.os.Bundle;

import app.adapter.ItemClickListener;

import com.dorsarex.doorplayer.activity.MvPlayingActivity;

public class MvItemClickListener implements ItemClickListener {
    public final MvSearchFragment fragment;

    public MvItemClickListener(MvSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        Bundle b = new Bundle();
        // position indexes fragment.mvs, the list handed to the adapter, so it must be below that
        // list's size.
        b.putLong("mv_id", fragment.mvs.get(position).getId());
        // REORDER_TO_FRONT brings an existing player activity forward instead of stacking a second
        // one. SINGLE_TOP reuses it when it is already on top.
        fragment.startActivity(new Intent(fragment.getContext(), MvPlayingActivity.class).putExtras(b).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    public void onMoreClick(int position) {

    }

    @Override
    public void onMvClick(int position) {

    }
}
