/*
 * Loads the next page of song results when the list is pulled up. Pull-to-refresh is left empty.
 */
package app.settings;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class SongLoadMoreListener implements OnRefreshLoadMoreListener {
    public final SongSearchFragment fragment;

    public SongLoadMoreListener(SongSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The pre-increment requests the next page, so from page 2 this asks for page 3, which is
        // offset 30. finishLoadMore is called without waiting for the reply.
        fragment.searchSongs(fragment.keyword, ++fragment.page);
        refreshLayout.finishLoadMore();
    }
}
