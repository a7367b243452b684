/*
 * Opens the link of the tapped open-source entry in whichever app handles ACTION_VIEW for that
 * URI; the more and MV callbacks do nothing.
 */
package app.ui2;

import android.content.Intent;
import android.net.Uri;

import app.adapter.ItemClickListener;

import com.dorsarex.doorplayer.activity.AboutActivity;

public class AboutItemListener implements ItemClickListener {
    public final AboutActivity activity;
    public AboutItemListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        // position indexes openSourceItems directly, so it must be a valid index into that list.
        Uri uri = Uri.parse(activity.openSourceItems.get(position).url);
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(uri).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    @Override
    public void onMoreClick(int position) {

    }

    @Override
    public void onMvClick(int position) {

    }
}
