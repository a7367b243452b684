/*
 * Lists song search results vertically and pages through them 15 per request. searchSongs records
 * the keyword and page and asks ApiClient for type "1". Each reply is parsed and appended to
 * songs, then passed to applyDiff so the adapter gets only the changes. Page 1 replaces the list,
 * later pages come from SongLoadMoreListener, and taps go to SongItemListener. Its search, detail
 * and url observers all add their subscriptions to requests. onDestroyView disposes those before
 * dropping the view, adapter and list.
 */
package app.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SongAdapter;
import app.network.ApiClient;

import com.dorsarex.doorplayer.Bean.SearchResult.SearchResult;
import com.dorsarex.doorplayer.CustomClasses.RecyclerViewNoBugLinearLayoutManager;
import com.dorsarex.doorplayer.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class SongSearchFragment extends LazyFragment {
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public View rootView;
    /**
     * The last page requested, starting at 1. SongLoadMoreListener increments it before each
     * load-more.
     */
    public int page;
    public String keyword;
    public SongAdapter adapter;
    public List<SearchResult.ResultBean.SongsBean> songs = new ArrayList<>();
    // pending requests of this tab (searches, a tapped song's detail and url), disposed with the view
    public final CompositeDisposable requests = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_search_single, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        refreshLayout = rootView.findViewById(R.id.RefreshLayout);
        // Listeners are attached here. A search reply also needs the adapter created below, so
        // searches must not be handled before this method runs.
        refreshLayout.setOnRefreshLoadMoreListener(new SongLoadMoreListener(this));
        adapter = new SongAdapter(songs);
        LinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.listener = new SongItemListener(this);
    }

    //搜索歌曲
    public void searchSongs(String keyword, int page) {
        this.keyword = keyword;
        this.page = page;
        Log.d("tag123", "offset = " + page);
        // The offset is (page - 1) * 15: page 1 maps to 0 and page 4 to 45.
        ApiClient.searchSongs(keyword, "1", "" + (page - 1) * 15, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Storing the subscription in requests lets onDestroyView cancel a search still in
                // flight, before songs is set to null.
                requests.add(d);
            }

            @Override
            public void onNext(ResponseBody result) {
                try {
                    String json = result.string();
                    Log.d("tag123", json);
                    SearchResult searchResult = new Gson().fromJson(json, SearchResult.class);
                    // A first page clears the old results and notifies the adapter, so the diff
                    // below starts from an empty list.
                    if (page == 1) {
                        songs.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (searchResult != null && searchResult.getResult() != null && searchResult.getResult().getSongs() != null) {
                        // shown is the pre-append snapshot that serves as the diff's old list.
                        // songs gets the new items at once, because the adapter reads it.
                        List<SearchResult.ResultBean.SongsBean> shown = new ArrayList<>(songs);
                        songs.addAll(searchResult.getResult().getSongs());
                        applyDiff(shown, searchResult.getResult().getSongs());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public final void applyDiff(List<SearchResult.ResultBean.SongsBean> oldList, List<SearchResult.ResultBean.SongsBean> newList) {

        // Prepends oldList to the fetched list in place, so newList matches songs: old items
        // first, then new ones.
        newList.addAll(0, oldList);

        // Rows match by id and contents by name, with move detection off. Ten shown plus 15
        // fetched with new ids gives 15 inserts at position 10. Unlike the MV search, this does
        // not scroll back to the top.
        DiffUtil.calculateDiff(new DiffUtil.Callback() {

            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return oldList.get(oldItemPosition).getName().equals(newList.get(newItemPosition).getName());
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
            }
        }, false).dispatchUpdatesTo(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Releases the view, adapter and list when the view goes; songs is null afterwards, so the
     * pending searches are disposed first and no search callback touches it after this.
     */
    @Override
    public void onDestroyView() {
        requests.clear();
        // Nulling the adapter here means a search reply still running would fail, which is why
        // requests.clear comes first.
        recyclerView = null;
        adapter = null;
        songs.clear();
        songs = null;
        super.onDestroyView();
    }

    /**
     * Left empty; data arrives only when searchSongs is called.
     */
    @Override
    public void loadData() {

    }
}
