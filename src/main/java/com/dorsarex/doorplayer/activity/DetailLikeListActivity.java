/*
 * Shows one playlist: header text taken from intent extras, a cover image, a blurred background
 * and a searchable track list. The playlist JSON is cached in MainActivity.preferences under
 * "LikeListId" plus the id. On a cache hit, bindDetail renders it without a request; a cache miss
 * or a swipe-refresh calls loadLikeList. loadLikeList requests the playlist on the io scheduler
 * and retries IO failures with growing delays. On the main thread it then caches the JSON, refills
 * displayedTracks, loads the images and notifies the adapter. Pending requests live in disposables
 * and are disposed in onDestroy.
 */
package com.dorsarex.doorplayer.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.TrackAdapter;
import app.network.ApiClient;
import app.network.ApiService;
import app.ui2.BaseActivity;
import app.ui2.DetailSearchListener;
import app.ui2.LikeListItemListener;

import com.dorsarex.doorplayer.Bean.MusicRelated.DetailLikeList;
import com.dorsarex.doorplayer.Bean.MusicRelated.Tracks;
import com.dorsarex.doorplayer.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import app.util.AppUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class DetailLikeListActivity extends BaseActivity {

    public ImageView header;
    public ImageView background;
    public AppBarLayout appBarLayout;
    public RecyclerView recyclerView;
    public long likeListId;
    public String likeListName;
    public String likeListDescription;
    public long likeListPlayCount;
    public DetailLikeList detailLikeList;
    public List<Tracks> tracks = new ArrayList<>();
    /**
     * The list the adapter shows. bindDetail and each successful load clear and refill it.
     */
    public List<Tracks> displayedTracks = new ArrayList<>();
    public TrackAdapter adapter;
    public TextView descriptionView;
    public TextView nameView;
    public TextView playCountView;
    public AlphaAnimation fadeInAnimation;
    public AlphaAnimation fadeOutAnimation;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Raw JSON of the playlist on screen. It comes from the cache at start and is replaced after
     * each successful load.
     */
    public String cachedJson;
    public SearchView searchView;
    public View statusBarBackground;
    // The pending loads, disposed when the screen is destroyed.
    public CompositeDisposable disposables = new CompositeDisposable();

    public int maxRetries = 5; //设置的最大重试次数
    public int retryCount = 0; //记录已经重试的次数
    /**
     * After the fifth and last retry it holds 3500.
     */
    public int retryDelay = 0; //设置初始的重试时间间隔

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();//沉浸式状态栏
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        systemUiVisibility |= flags;
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detaillikelist);
        // Extra keys must match the ones the caller puts, spelling included.
        likeListId = getIntent().getExtras().getLong("LikeListId");
        likeListName = getIntent().getExtras().getString("LikeListName");
        likeListDescription = getIntent().getExtras().getString("LikeListDiscription");
        likeListPlayCount = getIntent().getExtras().getLong("LikeListplayCount");
        // Same key that a successful load writes, so a list seen before opens without a request.
        cachedJson = MainActivity.preferences.getString("LikeListId" + likeListId, null);
        searchView = (SearchView) findViewById(R.id.searchView);
        statusBarBackground = (View) findViewById(R.id.statusBarBackground);
        nameView = (TextView) findViewById(R.id.name);
        descriptionView = (TextView) findViewById(R.id.discription);
        playCountView = (TextView)findViewById(R.id.playcount);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.RefreshLayout);
        header = (ImageView) findViewById(R.id.header);
        background = (ImageView) findViewById(R.id.background);
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(300);
        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(300);
        // Each header text becomes visible only when its value is present: a non-null name or
        // description, or a non-zero play count. The text is set either way.
        if (likeListName != null)
            nameView.setVisibility(View.VISIBLE);
        nameView.setText(likeListName);
        if (likeListPlayCount != 0)
            playCountView.setVisibility(View.VISIBLE);
        playCountView.setText("Being played " + likeListPlayCount + " times");
        if (likeListDescription != null)
            descriptionView.setVisibility(View.VISIBLE);
        descriptionView.setText(likeListDescription);
        // Bottom padding equal to the status bar height gives this view the status bar's height.
        statusBarBackground.setPadding(statusBarBackground.getPaddingLeft(), 0, statusBarBackground.getPaddingRight(), AppUtils.getStatusBarHeight(this));
        adapter = new TrackAdapter(displayedTracks);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // Swipe-to-refresh works only while the app bar's y is zero or more, that is, while the
        // header is not scrolled up.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> refreshLayout.setEnabled(layout.getY() >= 0));
        refreshLayout.setOnRefreshListener(() -> loadLikeList());
        adapter.onItemClickListener = new LikeListItemListener(this);
        searchView.setOnQueryTextListener(new DetailSearchListener(this));
        // A cache hit skips the network. The user can still pull to refresh.
        if (cachedJson != null)
            bindDetail(cachedJson);
        else {
            refreshLayout.setRefreshing(true);
            loadLikeList();
        }
    }

    public final void loadLikeList() {
        // Reset on every load so each load gets the full five retries.
        retryCount=0;//重置一下重试的次数
        // A new Retrofit client is built for each load.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiClient.baseUrl("http://203.0.113.10:3000/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        apiService.getPlaylistDetail(likeListId+"")
                .retryWhen(throwableObservable -> throwableObservable.flatMap(throwable -> {
                    //只有当抛出的异常属于连接异常时才重试，这里IO异常就包括无网络连接异常，也包括连不上服务器(例如服务器挂了)的异常
                    if (throwable instanceof IOException) {
                        Log.d("tag123", "属于IO异常，需重试");

                        //在此判断重试的次数如果没有超过最大重试次数，那么仍然重试，
                        //否则不再重试
                        if (retryCount < maxRetries) {
                            retryCount++;
                            Log.d("tag123", "重试次数 = " + retryCount);
                            //设置需要等待的时间，之后再去请求网络，这里设置一个长度累增的等待时间，如第一次重试延迟1.5s，第二次重试延迟2s
                            retryDelay = retryCount * 500 + 1000;
                            Log.d("tag123", "等待时间 =" + retryDelay);
                            //利用delay操作符让被观察者延时发送数据
                            return Observable.just(1).delay(retryDelay, TimeUnit.MILLISECONDS);
                        }
                        //如果超过了最大重试次数。那么返回的被观察者直接调用onError叫停
                        else {
                            return Observable.error(new Throwable("网络连接失败，请重试"));
                        }
                    }
                    //属于非IO异常，那么直接调用onError叫停
                    else {
                        return Observable.error(new Throwable("发生了非网络异常（非I/O异常）"));
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Kept so onDestroy can stop the request and any pending retry.
                                disposables.add(d);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Shows either the retry-exhausted message, the non-IO message or
                                // a read failure passed from onNext.
                                Toast.makeText(DetailLikeListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                refreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onNext(ResponseBody responseBody) {
                                try {
                                    String json = responseBody.string();
                                    SharedPreferences.Editor edit = MainActivity.preferences.edit();
                                    // Written under the same key that onCreate reads.
                                    edit.putString("LikeListId" + getLikeListId(DetailLikeListActivity.this), json);
                                    edit.apply();
                                    cachedJson = json;
                                    detailLikeList = new Gson().fromJson(json, DetailLikeList.class);
                                    displayedTracks.clear();
                                    displayedTracks.addAll(detailLikeList.getPlaylist().getTracks());
                                    AppUtils.loadImage(DetailLikeListActivity.this, detailLikeList.getPlaylist().getCoverImgUrl(), header, false);
                                    AppUtils.loadBlurredImage(DetailLikeListActivity.this, detailLikeList.getPlaylist().getCoverImgUrl(), background, false);
                                    getAdapter(DetailLikeListActivity.this).notifyDataSetChanged();
                                    // The spinner stays up for one more second after the data is
                                    // shown.
                                    refreshLayout.postDelayed(()->{refreshLayout.setRefreshing(false);}, 1000);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    onError(e);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        }
                );
    }

    /**
     * Binds the same way as a successful load but writes no cache. Only onCreate calls it, with
     * the cached JSON.
     */
    public final void bindDetail(String json) {
        detailLikeList = new Gson().fromJson(json, DetailLikeList.class);
        AppUtils.loadImage(this, detailLikeList.getPlaylist().getCoverImgUrl(), header, false);
        AppUtils.loadBlurredImage(this, detailLikeList.getPlaylist().getCoverImgUrl(), background, false);
        displayedTracks.clear();
        displayedTracks.addAll(detailLikeList.getPlaylist().getTracks());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Stops any in-flight request or retry delay so no callback touches the views after
        // destruction.
        disposables.dispose();
        header.setImageDrawable(null);
        background.setImageDrawable(null);
        super.onDestroy();
    }

    /**
     * Static accessors used by the anonymous Observer in loadLikeList.
     */
    public static long getLikeListId(DetailLikeListActivity activity) {
        return activity.likeListId;
    }

    public static TrackAdapter getAdapter(DetailLikeListActivity activity) {
        return activity.adapter;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

}
