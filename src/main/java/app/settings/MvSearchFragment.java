/*
 * Shows MV search results in a two-column grid and pages through them 15 at a time. searchMvs
 * records the keyword and page and asks ApiClient for type "1004". Each reply appends the parsed
 * MVs to mvs and hands the adapter only the changes through applyDiff. Page 1 replaces the list
 * and scrolls to the top. Later pages come from MvRefreshListener, and taps go to
 * MvItemClickListener. onActivityCreated wires both listeners and creates the adapter, so it must
 * run before any reply is handled.
 */
package app.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MvAdapter;
import app.network.ApiClient;

import com.dorsarex.doorplayer.Bean.Mv.SearchMvBean;
import com.dorsarex.doorplayer.CustomClasses.RecyclerViewNoBugGridLayoutManager;
import com.dorsarex.doorplayer.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class MvSearchFragment extends LazyFragment {

   public View rootView;
   public MvAdapter adapter;
   /**
    * The last page requested, counted from 1. MvRefreshListener increments it for each load-more.
    */
   public int page;
   public String keyword;
   public SmartRefreshLayout refreshLayout;

   public RecyclerView recyclerView;

   /**
    * Holds every loaded MV in display order. It is the list the adapter is built on and the list
    * click positions index.
    */
   public List<SearchMvBean.ResultBean.MvsBean> mvs = new ArrayList<>();

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_search_mv, container, false);
      return rootView;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      refreshLayout = rootView.findViewById(R.id.RefreshLayout);
      recyclerView = rootView.findViewById(R.id.recyclerview);
      adapter = new MvAdapter(getActivity(), mvs);
      RecyclerViewNoBugGridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(getContext(), 2);
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setAdapter(adapter);
      refreshLayout.setOnRefreshLoadMoreListener(new MvRefreshListener(this));
      adapter.itemListener = new MvItemClickListener(this);
   }

   public void searchMvs(String keyword,int page){
      this.keyword = keyword;
      this.page = page;
      Log.d("tag123","offset = "+page);
      // The offset is (page - 1) * 15: page 1 asks for offset 0 and page 3 for offset 30. page
      // must therefore be 1 or more.
      ApiClient.searchSongs(keyword, "1004", "" + (page - 1) * 15, new Observer<ResponseBody>() {
         @Override
         public void onSubscribe(Disposable d) {

         }

         @Override
         public void onNext(ResponseBody result) {
            try {
               String json = result.string();
               Log.d("tag123", json);
               SearchMvBean searchMvBean = new Gson().fromJson(json, SearchMvBean.class);
               // A first page replaces earlier results. The list is emptied and the adapter told
               // right away, so the diff below starts from nothing.
               if (page == 1) {
                  mvs.clear();
                  adapter.notifyDataSetChanged();
               }
               if (searchMvBean != null && searchMvBean.getResult() != null && searchMvBean.getResult().getMvs() != null) {
                  // shown snapshots the items before the append and becomes the diff's old list,
                  // while mvs already holds the old items plus the new ones.
                  List<SearchMvBean.ResultBean.MvsBean> shown = new ArrayList<>(mvs);
                  mvs.addAll(searchMvBean.getResult().getMvs());
                  applyDiff(shown, searchMvBean.getResult().getMvs());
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

   public final void applyDiff(List<SearchMvBean.ResultBean.MvsBean> oldList, List<SearchMvBean.ResultBean.MvsBean> newList){

      // Puts oldList in front of newList in place, so the fetched list from the reply now mirrors
      // mvs: old items first, then the fetched ones.
      newList.addAll(0,oldList);

      // Items match by id and contents by name, with move detection off. When the fetched ids
      // differ from the shown ones, 15 shown plus 15 fetched yields 15 inserts starting at
      // position 15.
      DiffUtil.calculateDiff(new DiffUtil.Callback(){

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
            return oldList.get(oldItemPosition).getId()==newList.get(newItemPosition).getId();
         }
      }, false).dispatchUpdatesTo(adapter);

      // A fresh search scrolls to the top so it does not open at the previous scroll position.
      if(page==1){
         recyclerView.scrollToPosition(0);
      }
   }


   /**
    * Left empty; results appear only through searchMvs.
    */
   @Override
   public void loadData() {

   }
}
