/*
 * Shows the daily recommended songs, with a blurred cover from a random song as the header
 * background. On create it renders the JSON cached in the "MusicDailySongCaches" preferences and
 * fetches again only when the last fetch was on an earlier day; swipe-to-refresh always fetches. A
 * fetch stores the raw JSON and the time, replaces songs, and posts loadCover onto the main
 * thread. loadCover picks a new cover, applies a DiffUtil result to the adapter and stops the
 * spinner. Pending requests are kept in disposables and dropped in onDestroy.
 */
package com.dorsarex.doorplayer.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.DailySongAdapter;
import app.network.ApiClient;
import app.ui2.BaseActivity;
import app.ui2.DailySongDiffCallback;
import app.ui2.DailySongItemListener;

import com.dorsarex.doorplayer.Bean.DailyFavorite.DailySongBean;
import com.dorsarex.doorplayer.Bean.DailyFavorite.DailySongs;
import com.dorsarex.doorplayer.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import app.util.AppUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

public class DailyNewSongActivity extends BaseActivity {

    public ImageView background;
    public AppBarLayout appBarLayout;
    public Toolbar toolbar;
    public SwipeRefreshLayout refreshLayout;
    public DailySongAdapter adapter;
    /**
     * The list shown by the adapter. Each successful fetch clears and refills it.
     */
    public List<DailySongs> songs = new ArrayList<>();
    public SharedPreferences prefs;
    /**
     * The last parsed response. loadCover reads it, so it must be set before loadCover runs.
     */
    public DailySongBean dailySongBean;
    public RecyclerView recyclerView;
    // The pending fetches, disposed when the screen is destroyed.
    public CompositeDisposable disposables = new CompositeDisposable();

    public final void fetchDailySongs() {
        ApiClient.getRecommendSongs(this, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registered so onDestroy can cancel this request.
                disposables.add(d);

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The body is read once as a string. An IOException here is handed to onError.
                    String json = responseBody.string();
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("DailyNewSong", json);
                    // This timestamp is what onCreate compares to decide whether the cache is
                    // still from today.
                    edit.putLong("timeFlag", System.currentTimeMillis());
                    edit.apply();
                    songs.clear();
                    dailySongBean = new Gson().fromJson(json, DailySongBean.class);
                    songs.addAll(dailySongBean.getData().getDailySongs());
                    // View.post runs the reload on the main thread, because it touches views and
                    // the adapter.
                    recyclerView.post(() -> DailyNewSongActivity.reloadSongs(DailyNewSongActivity.this));
                } catch (IOException e) {
                    e.printStackTrace();
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The toast is posted so that it is shown on the main thread.
                recyclerView.post(() -> Toast.makeText(DailyNewSongActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show());
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public final void loadCover() {
        // The index comes from (int)(Math.random() * size) and falls in 0..size-1. For example, 30
        // songs and a random value of 0.42 give index 12. The song list must not be empty.
        AppUtils.loadBlurredImage(this, dailySongBean.getData().getDailySongs().get((int) (Math.random() * dailySongBean.getData().getDailySongs().size()))
            .getAlbum().getPicUrl(), background, false);
        // Computes the row changes with DailySongDiffCallback, which is given this activity, so
        // only changed rows are updated. detectMoves is false.
        DiffUtil.calculateDiff(new DailySongDiffCallback(this), false).dispatchUpdatesTo(adapter);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        prefs = getSharedPreferences("MusicDailySongCaches", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("hh", "haha");
        edit.apply();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailynewsongs);

        // This is 0 when nothing has been fetched yet.
        long timeFlag = prefs.getLong("timeFlag", 0);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        background = (ImageView) findViewById(R.id.background);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.RefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DailySongAdapter(this,songs);
        recyclerView.setAdapter(adapter);
        // A manual pull always fetches, whatever the once-a-day rule says.
        refreshLayout.setOnRefreshListener(() -> fetchDailySongs());
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        // Swipe-to-refresh is enabled only while the app bar's y is zero or more, so a pull
        // triggers a refresh only when the header is not scrolled up.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout>) (AppBarLayout layout, int verticalOffset) -> refreshLayout.setEnabled(layout.getY() >= 0));

        adapter.onItemClickListener = new DailySongItemListener(this);
        // When that setting is on and the device shows a navigation bar, bottom padding is added
        // so the last rows are not hidden behind it.
        if (StartActivity.bottomNavigationBar && AppUtils.hasNavigationBar(this, (WindowManager) getSystemService(WINDOW_SERVICE), getWindow())) {
            recyclerView.setPadding(0, 0, 0, recyclerView.getPaddingBottom() + AppUtils.getNavigationBarHeight(this));
        }
        String json = prefs.getString("DailyNewSong", null);
        // A cached response is shown at once, before any request.
        if (json != null) {
            dailySongBean = new Gson().fromJson(json, DailySongBean.class);
            songs.addAll(dailySongBean.getData().getDailySongs());
            loadCover();
            //每天获取一次
            Date lastFetch = new Date(timeFlag);
            Date today = new Date(System.currentTimeMillis());
            // Example: if the last fetch was on the 5th and today is the 5th of the same month and
            // year, the method returns here. If today is the 6th, or the month or year differs, it
            // goes on to fetch.
            if (lastFetch.getYear() == today.getYear() && lastFetch.getMonth() == today.getMonth()
                    && lastFetch.getDate() >= today.getDate()) {
                return;
            }
        }
        // Reached when there is no cache or the cache is from an earlier day.
        refreshLayout.setRefreshing(true);
        fetchDailySongs();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Disposed first so no response callback runs after the fields below are cleared.
        disposables.dispose();
        recyclerView = null;
        adapter = null;
        background.setImageDrawable(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow has an action, and every item is reported as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }

    /**
     * Static bridge used by the lambda posted from the fetch callback.
     */
    public static void reloadSongs(DailyNewSongActivity activity) {
        activity.loadCover();
    }
}
