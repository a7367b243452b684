package com.dorsarex.doorplayer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorsarex.doorplayer.Bean.Mv.MvUrlBean;
import com.dorsarex.doorplayer.R;
import com.google.android.exoplayer2.ui.PlayerView;

import app.network.ApiClient;
import app.ui2.BaseActivity;
import f.f.a.a.a0;
import f.f.a.a.d1.e_2;
import f.f.a.a.g1.p;
import f.f.a.a.g1.s;
import f.f.a.a.i1.c_2;
import f.f.a.a.k1.k_2;
import f.f.a.a.k1.m_2;
import f.f.a.a.k1.n;
import f.f.a.a.u;
import f.f.a.a.v;
import f.f.a.a.w;
import f.f.a.a.w0;
import f.f.a.a.y;
import f.f.b.j_2;

import java.io.IOException;

import k.h0;

public class MvPlayingActivity extends BaseActivity {
    public PlayerView playerView;
    public a0 player;
    public long mvId;
    public u analytics = new v();
    @Override
    public void onCreate(Bundle saveInstanceState) {
        // Music is paused by broadcast first so its audio does not overlap the video.
        // serviceBinder must already be set. setPackage limits delivery to this app.
        if(StartActivity.serviceBinder.isPlaying()){
            sendBroadcast(new Intent("com.lza.coolmusic.mediaplayer_pause").setPackage("com.dorsarex.doorplayer"));
        }
        //全屏播放
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The window flags are set before the content view is inflated.
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_mvplaying);
        y renderersFactory = new y(this);
        c_2 trackSelector = new c_2(this);
        w loadControl = new w();
        k_2 bandwidthMeter = k_2.a(this);
        // A thread without a looper falls back to the main looper.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        f.f.a.a.z0.a collector = new f.f.a.a.z0.a(f.f.a.a.l1.e_2.a);

        f.f.a.a.l1.e_2 clock = f.f.a.a.l1.e_2.a;

        d.s.v.c(true);
        player = new w0(this, renderersFactory, trackSelector, loadControl, bandwidthMeter, collector, clock, looper);
        player.a(true);
        playerView = findViewById(R.id.playerControlView);
        playerView.setPlayer(player);
        loadMvUrl();
    }

    public void loadMvUrl(){
        // Defaults to 0 when "mv_id" is absent. A null extras bundle throws here.
        mvId = getIntent().getExtras().getLong("mv_id",0);
        ApiClient.getMvUrl(mvId+"",new g.a.s<h0>(){

            @Override
            public void onSubscribe(g.a.y.b d) {

            }

            @Override
            public void onNext(h0 responseBody) {
                try {
                    String json = responseBody.string();
                    j_2 gson = new j_2();
                    MvUrlBean mvUrlBean = gson.a(json,MvUrlBean.class);
                    // With no URL, nothing is played. postDelayed shows the toast on the view's UI
                    // thread after 500 ms.
                    if(mvUrlBean.getData().getUrl()!=null){
                        player.a(buildMediaSource(Uri.parse(mvUrlBean.getData().getUrl())), true, true);
                    }else {
                        playerView.postDelayed(()->{
                            Toast.makeText(MvPlayingActivity.this,"当前url地址无效",Toast.LENGTH_SHORT).show();
                        },500);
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

    @Override
    public void onStart() {
        super.onStart();
    }

    public final s buildMediaSource(Uri uri) {
        m_2 dataSourceFactory = new m_2("doorPlayer");
        n loadErrorHandlingPolicy = new n();
        e_2 extractorsFactory = new e_2();
        return new p(
                uri, dataSourceFactory,extractorsFactory, loadErrorHandlingPolicy, null,
                1048576, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check plus reset keep a repeated destroy from touching a released player.
        if(player!=null){
            player.a();
            player = null;
        }

    }

    /**
     * Runs only when returning from a stopped state, paired with onStop below: true here, false
     * there.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        Log.d("tag123","onResume");
        ((v) analytics).a(player, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("tag123","onPause");
        ((v) analytics).a(player, false);
    }

}
