/*
 * Plays a music video full screen with ExoPlayer. onCreate pauses the audio service by broadcast
 * if it is playing, hides the system bars, keeps the screen on, and builds a player that plays as
 * soon as it is ready, attached to the PlayerView. loadMvUrl then fetches the URL for the "mv_id"
 * extra and prepares a progressive HTTP source, or shows a toast when the URL is null. onStop
 * pauses and onRestart resumes through a control dispatcher. onDestroy cancels the request and
 * releases the player.
 */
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
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.gson.Gson;
import com.google.android.exoplayer2.util.Clock;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

public class MvPlayingActivity extends BaseActivity {
    public PlayerView playerView;
    public SimpleExoPlayer player;
    public long mvId;
    /** The url request, disposed when the screen is destroyed. */
    public Disposable request;
    /**
     * Used by onStop and onRestart to switch playWhenReady on the player.
     */
    public ControlDispatcher playerController = new DefaultControlDispatcher();
    @Override
    public void onCreate(Bundle saveInstanceState) {
        // StartActivity.serviceBinder must already be bound; the broadcast is limited to this
        // app's package.
        if(StartActivity.serviceBinder.isPlaying()){
            sendBroadcast(new Intent("com.lza.coolmusic.mediaplayer_pause").setPackage("com.dorsarex.doorplayer"));
        }
        //全屏播放
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_mvplaying);
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(this);
        // onCreate runs on the main thread, so this is normally the main looper; the fallback
        // covers a thread without a looper.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        AnalyticsCollector collector = new AnalyticsCollector(Clock.DEFAULT);

        player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl)
                .setBandwidthMeter(bandwidthMeter).setAnalyticsCollector(collector).setClock(Clock.DEFAULT).setLooper(looper).build();
        // Set before prepare, so playback starts by itself once loadMvUrl has prepared a source
        // and it has buffered.
        player.setPlayWhenReady(true);
        playerView = findViewById(R.id.playerControlView);
        playerView.setPlayer(player);
        loadMvUrl();
    }

    public void loadMvUrl(){
        // A missing "mv_id" gives 0; getExtras() must be non-null.
        mvId = getIntent().getExtras().getLong("mv_id",0);
        ApiClient.getMvUrl(mvId+"",new Observer<ResponseBody>(){

            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDestroy can cancel the request if it is still pending.
                request = d;
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String json = responseBody.string();
                    Gson gson = new Gson();
                    MvUrlBean mvUrlBean = gson.fromJson(json,MvUrlBean.class);
                    if(mvUrlBean.getData().getUrl()!=null){
                        // Both flags reset the position and the state, so each prepare starts the
                        // video from the beginning.
                        player.prepare(buildMediaSource(Uri.parse(mvUrlBean.getData().getUrl())), true, true);
                    }else {
                        // The invalid-URL toast is posted through playerView with a 500 ms delay,
                        // not shown at once.
                        playerView.postDelayed(()->{
                            Toast.makeText(MvPlayingActivity.this,"当前url地址无效",Toast.LENGTH_SHORT).show();
                        },500);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(MvPlayingActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(MvPlayingActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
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

    public final MediaSource buildMediaSource(Uri uri) {
        // Each source gets a new HTTP factory that sends "doorPlayer" as its user agent.
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("doorPlayer");
        DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // A progressive source reads the URL as a single media file, with the default extractors,
        // error policy and loading check interval.
        return new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                .setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES).createMediaSource(uri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The request and player are checked for null because onDestroy can run before either is
        // set.
        if(request!=null){
            request.dispose();
        }
        if(player!=null){
            player.release();
            // Cleared so nothing else reuses a released player.
            player = null;
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.d("tag123","onResume");
        // onRestart runs only after onStop, so it resumes a paused video; the first start relies
        // on setPlayWhenReady(true) in onCreate.
        playerController.dispatchSetPlayWhenReady(player, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("tag123","onPause");
        // Pauses while the screen is hidden; the player keeps its position, so onRestart continues
        // from the same point.
        playerController.dispatchSetPlayWhenReady(player, false);
    }

}
