/*
 * Runs the home screen: a drawer with a profile header and menu, shortcut buttons, a
 * pull-to-refresh list of the user's playlists, and a bottom player bar. It also holds static
 * playback state shared with other screens, stored in the "MusicCache" preferences. onCreate must
 * assign preferences first, then load saved state, build the views and fill the playlist list from
 * StartActivity.likeListCache. It also registers one receiver whose broadcasts refresh the bar,
 * the profile or the background, or recreate the screen. loadLikeLists fetches the playlists from
 * the network, caches the raw JSON, replaces the static list, and stops the refresh spinner on
 * every outcome it handles.
 */
package com.dorsarex.doorplayer.activity;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorsarex.doorplayer.Bean.LikeListBean;
import com.dorsarex.doorplayer.Bean.MusicRelated.MusicBase;
import com.dorsarex.doorplayer.Bean.MusicRelated.Tracks;
import com.dorsarex.doorplayer.Bean.PlayList;
import com.dorsarex.doorplayer.R;
import com.dorsarex.doorplayer.activity.login.LoginActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import androidx.appcompat.app.AppCompatActivity;
import app.util.AppUtils;

import app.adapter.PlayListAdapter;
import app.network.ApiClient;
import app.player.MusicReceiverBase;
import app.util.display.DisplayUtils;
import app.ui2.BaseActivity;
import app.ui2.MainDrawerListener;
import app.ui2.MainScrollListener;
import app.ui2.NoScrollLikeListLayoutManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.litepal.LitePal;

public class MainActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {



    /**
     * Persisted by savePlayingState and read back by loadPreferences under the keys
     * "playinglocalmusic" and "playingnetmusic".
     */
    public static boolean playingLocalMusic;
    public static boolean playingNetMusic;
    /**
     * Static, and assigned only in onCreate, so savePlayingState and loadPreferences need an
     * onCreate to have run first.
     */
    public static SharedPreferences preferences;
    public static int[] playModeIcons={R.drawable.ic_single_cycle,R.drawable.ic_list,
            R.drawable.ic_random};
    /**
     * 播放相关 0表示单曲循环
     */
    public static int repeatMode = 0;
    /**
     * Holds -1 when no "CurrentPosition" was ever saved.
     */
    public static int currentPosition=0;
    public static List<MusicBase> musicList = new ArrayList<>();
    public static List<Tracks> trackList = new ArrayList<>();
    /**
     * Static list handed to likeListAdapter, so it is changed in place with clear and addAll
     * rather than replaced.
     */
    public static List<PlayList> likeLists = new ArrayList<>();
    public SwipeRefreshLayout refreshLayout;
    public ImageView searchButton, songPlayedButton, dailyNewSongButton, localMusicButton;
    public ImageView playImage, albumImage;
    public TextView musicName, musicSinger;
    public PlayListAdapter likeListAdapter;
    public RecyclerView likeListRecycler;
    public LinearLayout bottomPlayer;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public ImageView menuButton;
    public RelativeLayout segmentTabContainer;
    public RelativeLayout rootView;
    public boolean requestsPaused = false;
    /**
     * Time of the last exit-menu press, used for the two-second confirm-to-exit rule. It starts at
     * 0, so the first press always only shows the hint.
     */
    public long lastBackPressTime = 0;
    public TextView userNameText;
    public ImageView headerAvatar;
    /**
     * Header name and avatar as first inflated, kept so updateProfile can restore them when no
     * user is logged in.
     */
    public CharSequence defaultUserName;
    public Drawable defaultAvatar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        //读取播放状态
        Log.d("tag123","recreate");
        // Must be assigned before loadPreferences and before any savePlayingState call.
        preferences=getSharedPreferences("MusicCache",MODE_PRIVATE);
        // getInt returns the default of -1 when the key is missing.
        currentPosition=preferences.getInt("CurrentPosition",-1);

        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // ORs the layout flags into the current ones, so content can extend behind the status and
        // navigation bars while other flags already set are kept.
        window.getDecorView()
                .setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        //设置全透明在MainActivity
        window.setNavigationBarColor(Color.TRANSPARENT);

        setActivityBackground(this,StartActivity.backgroundUri);

        // Reads the static playback flags and repeatMode from preferences, which was assigned
        // above.
        loadPreferences();

        setContentView(R.layout.activity_main);
        //initiate LitePal
        LitePal.initialize(this);
        // Assignment shares StartActivity's list object itself, not a copy.
        musicList = StartActivity.musicList;
        registerReceivers();
        //查找控件
        searchButton = (ImageView) findViewById(R.id.search);
        songPlayedButton = (ImageView) findViewById(R.id.songPlayed);
        dailyNewSongButton = (ImageView) findViewById(R.id.dailyNewSong);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.RefreshLayout);
        localMusicButton = (ImageView) findViewById(R.id.localmusic);
        likeListRecycler = (RecyclerView) findViewById(R.id.LikeListRecyclerView);
        albumImage = (ImageView) findViewById(R.id.albumimage);
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        playImage = (ImageView) findViewById(R.id.playImage);
        musicName = (TextView) findViewById(R.id.name);
        musicSinger = (TextView) findViewById(R.id.singer);
        bottomPlayer = (LinearLayout) findViewById(R.id.bottomPlayer);
        menuButton = (ImageView) findViewById(R.id.menu);
        drawerLayout = (DrawerLayout) findViewById(R.id.MainActivity_drawerLayout);
        rootView=(RelativeLayout)findViewById(R.id.rootView);
        segmentTabContainer=(RelativeLayout)findViewById(R.id.segmentTabLayout_container);


        segmentTabContainer.setPadding(0,AppUtils.getStatusBarHeight(this),0,0);
        // With a logged-in user, loadLikeLists stops the spinner when it finishes. Without one
        // there is nothing to load, so the spinner is stopped after 500 ms.
        refreshLayout.setOnRefreshListener(() -> {
            if (StartActivity.user != null) {
                loadLikeLists();
            }
            else {
                refreshLayout.postDelayed(() -> refreshLayout.setRefreshing(false), 500);
            }
        });
        // The static list outlives a recreated screen, so it is cleared before the cache fills
        // it, as loadLikeLists clears it before refilling.
        likeLists.clear();
        // Fills the list from the cached playlists so it shows before any network refresh.
        likeLists.addAll(StartActivity.likeListCache.getPlaylist());

        //按钮监听器
        localMusicButton.setOnClickListener(this);
        dailyNewSongButton.setOnClickListener(this);
        songPlayedButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        //设置播放列表
        LinearLayoutManager likelistLayoutManager = new NoScrollLikeListLayoutManager(this,this);
        likelistLayoutManager.setOrientation(RecyclerView.VERTICAL);
        likeListRecycler.setLayoutManager(likelistLayoutManager);
        likeListAdapter = new PlayListAdapter(this, likeLists);
        likeListRecycler.setAdapter(likeListAdapter);
        likeListRecycler.setNestedScrollingEnabled(false);
        // Opens the playlist detail screen with the chosen entry's id, name, description and play
        // count as extras. The position must index the current contents of likeLists.
        likeListAdapter.itemClickListener = (position)-> {
                Bundle data=new Bundle();
                data.putLong("LikeListId",likeLists.get(position).getId());
                data.putString("LikeListName",likeLists.get(position).getName());
                data.putString("LikeListDiscription",likeLists.get(position).getDescription());
                data.putLong("LikeListplayCount",likeLists.get(position).getPlayCount());
                startActivity(new Intent(this, DetailLikeListActivity.class)
                        .putExtras(data).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        };
        likeListRecycler.setNestedScrollingEnabled(false);
        likeListRecycler.addOnScrollListener(new MainScrollListener(this));


        //设置一些UI
        musicName.setText(StartActivity.serviceBinder == null ? "" : StartActivity.serviceBinder.title);
        musicSinger.setText(StartActivity.serviceBinder == null ? "" : StartActivity.serviceBinder.artist);
        // The header is inflated in code, so its views are looked up from headerView rather than
        // from the activity.
        View headerView = navigationView.inflateHeaderView(R.layout.drawerlayout_header);
        userNameText = headerView.findViewById(R.id.username);
        headerAvatar = headerView.findViewById(R.id.headerlogin);
        defaultUserName = userNameText.getText();
        defaultAvatar = headerAvatar.getDrawable();
        // Closes the drawer before opening the login screen.
        headerAvatar.setOnClickListener(view -> {
            drawerLayout.closeDrawer(Gravity.START);
            startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        });
        if (StartActivity.user != null) {
            updateProfile();
        }

        playImage.setOnClickListener(view -> sendBroadcast(new Intent("com.lza.coolmusic.mediaplayer_pause").setPackage("com.dorsarex.doorplayer")));
        bottomPlayer.setOnClickListener((v) -> {
            startActivity(StartActivity.playingIntent);
            overridePendingTransition(R.anim.bottom_in, R.anim.bottom_slient);
        });
        bottomPlayer.setOnTouchListener(this);

        //侧滑
        navigationView.setNavigationItemSelectedListener((item) -> {
                    Runnable runnable;
                    switch (item.getItemId()) {
                        case R.id.menu_settings:
                            runnable = () -> startActivity(new Intent(this, SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            break;
                        case R.id.menu_About:
                            runnable = () -> startActivity(new Intent(this, AboutActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            break;
                        case R.id.menu_finish:
                            long currentTime = System.currentTimeMillis();
                            // Exit needs two presses within 2000 ms. A first press at time t shows
                            // the hint and stores t; a second at t+1500 finishes each activity in
                            // activeActivities, while one at t+2500 only shows the hint again.
                            // This case returns before the drawer is closed.
                            if((currentTime-lastBackPressTime)>2000L){
                                // show the snackbar asking to press again
                                Snackbar.make(rootView, R.string.press_back_again, Snackbar.LENGTH_SHORT).show();
                                lastBackPressTime=System.currentTimeMillis();
                            }
                            else{
                                for (AppCompatActivity activity:activeActivities) {
                                    activity.finish();
                                }
                            }

                            return false;
                        case R.id.background:
                            runnable = () -> {startActivity(new Intent(this, BackgroundCustom.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP));};
                            break;
                        default:
                            return false;
                    }
                    navigationView.postDelayed(runnable, 300);
                    drawerLayout.closeDrawer(Gravity.START);
                    return false;
                }
        );
        menuButton.setOnClickListener((v) -> drawerLayout.openDrawer(GravityCompat.START));
        // A transparent scrim leaves the content undimmed while the drawer is open.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.addDrawerListener(new MainDrawerListener(this));
        //适配导航栏底
        if (StartActivity.bottomNavigationBar && AppUtils.hasNavigationBar(this, (WindowManager) getSystemService(WINDOW_SERVICE), getWindow())) {
            bottomPlayer.setPadding(0, 0, 0, AppUtils.getNavigationBarHeight(this));
            // Adds to the list's existing bottom padding instead of replacing it, so its last rows
            // can scroll above the navigation bar.
            likeListRecycler.setPadding(0, 0, 0, likeListRecycler.getPaddingBottom() + AppUtils.getNavigationBarHeight(this));
        }
        // The bar is only shown and filled when the service is bound and playing; otherwise it
        // keeps its layout visibility.
        if(StartActivity.serviceBinder!=null&&StartActivity.serviceBinder.isPlaying()){
            bottomPlayer.setVisibility(View.VISIBLE);
        updateBottomPlayer(StartActivity.serviceBinder.isPlaying());}

    }

    public static void refreshProfile(MainActivity activity) {
        activity.updateProfile();
    }

    /**
     * 此处是设置activity的背景
     */
    @SuppressLint("ResourceType")
    public static void setActivityBackground(AppCompatActivity activity,String background)
    {
        if(background!=null)
            activity.getWindow().setBackgroundDrawable(Drawable.createFromPath(background));
        else{
            TypedValue typedValue=new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.windowBackground,typedValue,true);
            activity.getWindow().setBackgroundDrawable(activity.getResources().getDrawable(typedValue.resourceId));
        }
    }

    public static SwipeRefreshLayout getRefreshLayout(MainActivity activity) {
        return activity.refreshLayout;
    }

    /**
     * apply writes the two flags asynchronously; preferences must already be assigned by onCreate.
     */
    public static void savePlayingState(){
        SharedPreferences.Editor editor=preferences.edit();
        editor.putBoolean("playinglocalmusic",playingLocalMusic);
        editor.putBoolean("playingnetmusic",playingNetMusic);
        editor.apply();
    }

    /**
     * Fades the bar in over 500 ms only when it is GONE and playback is on. It then reloads the
     * cover and shows the title and artist, so StartActivity.serviceBinder must be non-null.
     */
    public final void updateBottomPlayer(boolean playing) {
        if (bottomPlayer.getVisibility() == View.GONE && playing) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(500);
            bottomPlayer.setAnimation(alphaAnimation);
            bottomPlayer.setVisibility(View.VISIBLE);
        }
        AppUtils.loadPlayingCover(this, albumImage, true);
        musicName.setText(StartActivity.serviceBinder.title);
        musicSinger.setText(StartActivity.serviceBinder.artist);
        if (playing) {
            playImage.setImageDrawable(getDrawable(R.drawable.ic_playing_pause));
        } else {
            playImage.setImageDrawable(getDrawable(R.drawable.ic_playing_play));
        }

    }
    /**
     * One filter covers four actions, all handled by the single receiver below.
     */
    public void registerReceivers(){
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.lza.Notification.NotificationKeysPressed");
        filter.addAction("com.lza.update.InternetInformationUpdated");
        filter.addAction("com.lza.recreate");
        filter.addAction("com.lza.background.notification");
        registerReceiver(receiver,filter);
    }

    /**
     * Dispatches on the action: a notification key redraws the bar, updated account data redraws
     * the profile, "recreate" rebuilds the whole activity, and the background action re-applies
     * StartActivity.backgroundUri.
     */
    public MusicReceiverBase receiver = new MusicReceiverBase(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction()!=null){
                if(intent.getAction().equals("com.lza.Notification.NotificationKeysPressed")){
                    Log.d("tag123","NotificationUpdate");
                    updateBottomPlayer(StartActivity.serviceBinder.isPlaying());
                }else if(intent.getAction().equals("com.lza.update.InternetInformationUpdated")){
                    refreshProfile(MainActivity.this);
                }else if(intent.getAction().equals("com.lza.recreate")){
                    // recreate runs onDestroy, which unregisters this receiver, and then onCreate
                    // again, which reloads preferences and the cached playlists.
                    MainActivity.this.recreate();
                }else if(intent.getAction().equals("com.lza.background.notification")){
                    setActivityBackground(MainActivity.this,StartActivity.backgroundUri);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent;
        // Local music and daily new songs fall through to the shared start call at the end. The
        // song-history button only shows a toast, and search starts on its own with a scene
        // transition.
        switch (v.getId()) {
            case R.id.localmusic:
                intent = new Intent(this, LocalMusicActivity.class);
                break;
            case R.id.dailyNewSong:
                intent = new Intent(this, DailyNewSongActivity.class);
                break;
            case R.id.songPlayed:
                Toast.makeText(this, "开发中，敬请等待...", Toast.LENGTH_SHORT).show();
                return;
            case R.id.search:
                intent = new Intent(this, SearchActivity.class);
                // The shared element is the search button under the name "search", which the
                // target screen's view must use for the transition to match.
                startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP), ActivityOptions.makeSceneTransitionAnimation(this, searchButton, "search").toBundle());
                return;
            default:
                return;
        }

        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Back sends the whole task to the background instead of finishing, so this screen and
            // its state survive; returning true consumes the key.
            moveTaskToBack(true);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    public int downX;
    public int downY;
    public int upY;
    public int upX;

    /**
     * The same gesture rules as the local music screen: a horizontal move over two fifths of the
     * screen width sends next (leftward) or previous (rightward). Otherwise a lift within 56 dp
     * vertically calls performClick, which opens the playing screen. Returning true consumes every
     * event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = (int) event.getX();
                downY = (int) event.getY();
                Log.d("tag123", downX + "  " + downY);
                break;
            }
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                upY = (int) event.getY();
                Log.d("tag123", upX + "  " + upY + " screen width" + DisplayUtils.getScreenWidth(this));
                // a long horizontal swipe switches the track, a short tap opens the player
                if (Math.abs(upX - downX) > DisplayUtils.getScreenWidth(this) / 5 * 2) {
                    if (upX - downX < 0) {
                        sendBroadcast(new Intent("com.lza.coolmusic.mediaplayer_next").setPackage("com.dorsarex.doorplayer"));
                    } else if (upX - downX > 0) {
                        sendBroadcast(new Intent("com.lza.coolmusic.mediaplayer_previous").setPackage("com.dorsarex.doorplayer"));
                    }

                } else if (Math.abs(upY - downY) < DisplayUtils.dpToPx(this, 56)) {
                    v.performClick();
                }

                break;
        }
        return true;
    }

    /**
     * refresh profile by ui
     */
    public final void updateProfile() {
        // After a logout there is no user: the header goes back to its empty state.
        if (StartActivity.user == null) {
            headerAvatar.setImageDrawable(defaultAvatar);
            userNameText.setText(defaultUserName);
            likeListAdapter.notifyDataSetChanged();
            return;
        }
        // A logged-in user must have a profile; its avatar URL and nickname fill the header, and
        // then the playlists are fetched.
        AppUtils.loadImage(
                this,
                StartActivity.user.getProfile().getAvatarUrl(),
                headerAvatar,
                false);
        userNameText.setText(StartActivity.user.getProfile().getNickname());

        loadLikeLists();
    }

    public void loadPreferences(){
        playingLocalMusic=preferences.getBoolean("playinglocalmusic",false);
        playingNetMusic=preferences.getBoolean("playingnetmusic",false);
        // Missing keys give false, false and 1, so a first run sets repeatMode to 1 rather than
        // its initial 0.
        repeatMode=preferences.getInt("repeatFlag",1);
    }

    /**
     * Dereferences StartActivity.user with no null check, so callers must make sure a user is
     * logged in. The account id is turned into a string by concatenation.
     */
    public final void loadLikeLists() {


        ApiClient.getUserPlaylist(StartActivity.user.getAccount().get_Id()+"", new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The body can be read only once, so the same string is both cached under
                    // "likelistcache" and parsed.
                    String s = responseBody.string();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("likelistcache",s);
                    editor.apply();
                    // Replaces the shared list in place and notifies the adapter, so the list on
                    // screen and the cache written above hold the same playlists.
                    likeLists.clear();
                    likeLists.addAll(new Gson().fromJson(s, LikeListBean.class).getPlaylist());
                    likeListAdapter.notifyDataSetChanged();
                    MainActivity.getRefreshLayout(MainActivity.this).setRefreshing(false);
                } catch (IOException e) {
                    e.printStackTrace();
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network failures show their message and stop the spinner; the old list and cache
                // are left as they were.
                Toast.makeText(MainActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onComplete() {

            }
        });
    }




}
