/*
 * Connects the comment list's pull-up gesture to paging: each load-more asks the activity for the
 * next page, while pull-to-refresh does nothing.
 */
package app.ui2;

import android.util.Log;

import com.dorsarex.doorplayer.activity.MusicCommentActivity;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class MusicCommentRefreshListener implements OnRefreshLoadMoreListener {
    public final MusicCommentActivity activity;
    public MusicCommentRefreshListener(MusicCommentActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        Log.e("tag123", "refresh");
        // currentPage is static and pre-incremented, so from 0 the first load asks for page 1;
        // finishLoadMore runs as soon as loadComments returns.
        activity.loadComments(++MusicCommentActivity.currentPage);
        refreshLayout.finishLoadMore();
    }
}
