/*
 * Loads the next page of MV results when the list is pulled up. Pull-to-refresh is left empty.
 */
package app.settings;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class MvRefreshListener implements OnRefreshLoadMoreListener {
    public final MvSearchFragment fragment;

    public MvRefreshListener(MvSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The pre-increment requests the following page, so after page 1 this asks for page 2,
        // which is offset 15. finishLoadMore runs at once, not when the reply arrives.
        fragment.searchMvs(fragment.keyword, ++fragment.page);
        refreshLayout.finishLoadMore();
    }
}
