package app.ui2;

import androidx.appcompat.widget.SearchView;

import com.dorsarex.doorplayer.Bean.MusicRelated.Tracks;
import com.dorsarex.doorplayer.activity.DetailLikeListActivity;

/**
 * 播放列表搜索栏监听
 * */
public class DetailSearchListener implements SearchView.OnQueryTextListener {

    public final DetailLikeListActivity activity;

    public DetailSearchListener(DetailLikeListActivity activity) {
        this.activity = activity;
    }

    /**
     * Only an emptied query restores the full list, by rebinding the cached json; other text
     * changes return true and change nothing.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        if(s.equals("")){
            activity.bindDetail(activity.cachedJson);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Keeps a track if its name contains the query, or if the first getAr() entry's name
        // equals it; both checks ignore case.
        // Filters on the main thread, where the lists are read and laid out.
        activity.recyclerView.post(() -> {
            activity.tracks.clear();
            for (Tracks tracks :
                    activity.displayedTracks) {
                if (tracks.getName().toLowerCase().contains(query.toLowerCase()) || tracks.getAr().get(0).getName().toLowerCase().equals(query.toLowerCase())) {
                    activity.tracks.add(tracks);
                }
            }
            //通知列表刷新
            activity.recyclerView.post(() -> {
                // displayedTracks is replaced by the matches, so a later search filters only what this
                // one kept.
                activity.displayedTracks.clear();
                activity.displayedTracks.addAll(activity.tracks);
                activity.adapter.notifyDataSetChanged();
            });

        });
        return true;
    }
}
