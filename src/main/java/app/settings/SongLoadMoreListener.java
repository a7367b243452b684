package app.settings;

import f.h.a.a.e.i_2;
import f.h.a.a.k.c_2;

public class SongLoadMoreListener implements c_2 {
    public final SongSearchFragment fragment;

    public SongLoadMoreListener(SongSearchFragment fragment) {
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
        fragment.searchSongs(fragment.keyword, ++fragment.page);
        refreshLayout.a();
    }
}
