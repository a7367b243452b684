/*
 * Shows the local music screen: a toolbar, a tab strip bound to a view pager holding one
 * SingleFragment tab, and a bottom player bar that mirrors the playback state held by
 * StartActivity.serviceBinder. onCreate fills the tab and fragment lists, wires the pager and
 * toolbar, and draws the bar once. After that, updatePlayerBar redraws the bar each time the
 * notification broadcast registered here arrives. Taps and swipes on the bar become player
 * broadcasts or open the playing screen. onDestroy tears down the fragments and unregisters the
 * receiver added in onCreate.
 */
package com.dorsarex.doorplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsarex.doorplayer.R;
import com.dorsarex.doorplayer.activity.fragment.SingleFragment;
import com.google.android.material.tabs.TabLayout;

import app.util.AppUtils;

import app.player.MusicReceiverBase;
import app.util.display.DisplayUtils;
import app.ui2.BaseActivity;
import app.ui2.LocalMusicPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.tablayout)
    public TabLayout tabLayout;
    @BindView(R.id.viewPager)
    public ViewPager viewPager;
    @BindView(R.id.name)
    public TextView musicName;
    @BindView(R.id.singer)
    public TextView musicSinger;
    @BindView(R.id.playImage)
    public ImageView playImage;
    @BindView(R.id.albumimage)
    public ImageView Album;
    @BindView(R.id.PlayerArea)
    public LinearLayout bottomPlayer;


    /**
     * Tab pages and their titles are kept in matching order; both lists are filled before the
     * pager adapter is created and handed this activity.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> tabTitles = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window background is set before the content view is inflated, from a stored image
        // path or the theme default.
        MainActivity.setActivityBackground(this,StartActivity.backgroundUri);
        registerNotificationReceiver();
        setContentView(R.layout.activity_localmusic);
        // Fills the @BindView fields through LocalMusicActivity_ViewBinding; no view field may be
        // touched before this call.
        ButterKnife.bind(this);
        //设置tabayout
        tabTitles.add(getResources().getString(R.string.single));
        // singleFragment is created by its field initializer, which runs before onCreate, so it is
        // already non-null here.
        fragments.add(singleFragment);
        LocalMusicPagerAdapter fragmentPagerAdapter = new LocalMusicPagerAdapter(this, this.getSupportFragmentManager());
        viewPager.setAdapter(fragmentPagerAdapter);
        // Reads StartActivity.serviceBinder with no null check, so the service must be bound
        // before this screen is created; the cover is only loaded when something is playing.
        if(StartActivity.serviceBinder.isPlaying())
            AppUtils.loadPlayingCover(this,Album,true);
        tabLayout.setupWithViewPager(viewPager);
        bottomPlayer.setOnTouchListener(this);
        // This listener fires only through performClick in onTouch, because onTouch returns true
        // and so consumes every touch on the bar.
        bottomPlayer.setOnClickListener((v)->{
            startActivity(StartActivity.playingIntent);
            overridePendingTransition(R.anim.bottom_in, R.anim.bottom_slient);

        });
        playImage.setOnClickListener((v)->{
            // The pause broadcast is limited to this app's package by setPackage, so only its own
            // receivers get it.
            sendBroadcast(new Intent("com.lza.coolmusic.mediaplayer_pause").setPackage("com.dorsarex.doorplayer"));

        });
        // Adds the status bar height as top padding, keeping the toolbar items clear of the status
        // bar.
        toolbar.setPadding(0,AppUtils.getStatusBarHeight(this),0,0);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar=getSupportActionBar();
        if(actionBar!=null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        updatePlayerBar(StartActivity.serviceBinder.isPlaying());

        // The bar is padded by the navigation bar height only when the bottomNavigationBar flag is
        // set and the device really has a navigation bar.
        if(StartActivity.bottomNavigationBar&&AppUtils.hasNavigationBar(this,(WindowManager) getSystemService(WINDOW_SERVICE),getWindow())){
            bottomPlayer.setPadding(0,0,0,AppUtils.getNavigationBarHeight(this));
        }


    }


    /**
     * Fades the bar in over 500 ms the first time playback is seen while it is hidden, then shows
     * the current title and artist. The button shows a pause icon while playing, so a tap pauses,
     * and a play icon otherwise.
     */
    public final void updatePlayerBar(boolean playing) {
        if(bottomPlayer.getVisibility()!=View.VISIBLE&&playing){
            AlphaAnimation alphaAnimation=new AlphaAnimation(0,1);
            alphaAnimation.setDuration(500);
            bottomPlayer.setAnimation(alphaAnimation);
            bottomPlayer.setVisibility(View.VISIBLE);
        }
        musicName.setText(StartActivity.serviceBinder.title);
        musicSinger.setText(StartActivity.serviceBinder.artist);
        if(playing){
            playImage.setImageDrawable(getDrawable(R.drawable.ic_playing_pause));
        }
        else{
            playImage.setImageDrawable(getDrawable(R.drawable.ic_playing_play));
        }

    }

    public void registerNotificationReceiver(){
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.lza.Notification.NotificationKeysPressed");
        registerReceiver(notificationReceiver,filter);
    }
    /**
     * Refreshes the cover and the bar whenever a notification control is pressed, so this screen
     * stays in step with playback changed from outside it.
     */
    public MusicReceiverBase notificationReceiver = new MusicReceiverBase(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction()!=null){
               if(intent.getAction().equals("com.lza.Notification.NotificationKeysPressed")){
                   AppUtils.loadPlayingCover(LocalMusicActivity.this,Album,true);
                   updatePlayerBar(StartActivity.serviceBinder.isPlaying());
               }
            }
        }
    };

    public interface LocalMusicCallback{
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case android.R.id.home:
                finish();
                break;

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.localmusicactivity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Each fragment's onDestroy is called here, and the list is then cleared and nulled, so
        // fragments cannot be used after this point.
        for(Fragment fragment:fragments){
            fragment.onDestroy();
        }
        fragments.clear();
        fragments = null;
        Album.setImageDrawable(null);
        // Unregisters the receiver that onCreate registered; this must run before the activity is
        // fully destroyed.
        unregisterReceiver(notificationReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_update:
                // The refresh menu item asks the single-song tab to reload its music.
                singleFragment.reloadMusic();
                break;
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * Touch coordinates in pixels, relative to the bar and cut down to int, recorded on
     * ACTION_DOWN and ACTION_UP.
     */
    public int downX;
    public int downY;
    public int upY;
    public int upX;
    public SingleFragment singleFragment = new SingleFragment();
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:{
                downX = (int)event.getX();
                downY = (int) event.getY();
                break;
            }
            case MotionEvent.ACTION_UP:
                upX = (int)event.getX();
                upY = (int) event.getY();
                // a long horizontal swipe switches the track, a short tap opens the player
                if(Math.abs(upX-downX)>DisplayUtils.getScreenWidth(this)/5*2){
                    if(upX - downX <0){
                        sendBroadcast(new Intent("com.lza.coolmusic.mediaplayer_next").setPackage("com.dorsarex.doorplayer"));
                    }
                    else if(upX - downX >0){
                        sendBroadcast(new Intent("com.lza.coolmusic.mediaplayer_previous").setPackage("com.dorsarex.doorplayer"));
                    }

                }
                else if(Math.abs(upY-downY)<DisplayUtils.dpToPx(this,56)){
                    v.performClick();
                }

                break;
        }
        // Returns true for every event so the bar receives the whole gesture, including ACTION_UP.
        return true;
    }
}
