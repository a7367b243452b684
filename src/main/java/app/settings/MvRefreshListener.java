package app.settings;

import f.h.a.a.e.i_2;
import f.h.a.a.k.c_2;

public class MvRefreshListener implements c_2 {
    public final MvSearchFragment fragment;

    public MvRefreshListener(MvSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(i_2 refreshLayout) {

    }

    /**
     * Increments page before the request, so it fetches the next 15 results for the kept keyword.
     */
    @Override
    public void b(i_2 refreshLayout) {
        fragment.searchMvs(fragment.keyword, ++fragment.page);
        refreshLayout.a();
    }
}
