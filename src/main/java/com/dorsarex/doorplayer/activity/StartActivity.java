/*
 * Creates the app's storage directories, initialises LitePal, and reads the stored settings and
 * caches into public static fields that other screens read, such as backgroundUri for the settings
 * screen and filters for the music scan. The single preferences field points at the cache file
 * only while the cache is read, then back at the settings file. Before MainActivity opens, a
 * default uncaught-exception handler is installed that writes each crash to a timestamped file in
 * the app directory and then passes it on. musicService and serviceBinder stay null until the
 * asynchronous bind completes.
 */
package com.dorsarex.doorplayer.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorsarex.doorplayer.Bean.LikeListBean;
import com.dorsarex.doorplayer.Bean.MusicRelated.MusicBase;
import com.dorsarex.doorplayer.Bean.User.UserBean;
import com.dorsarex.doorplayer.activity.mediaPlayer.MusicService;
import com.google.gson.Gson;

import androidx.core.content.PermissionChecker;
import app.util.AppUtils;

import app.storage.StoragePaths;
import app.ui2.BaseActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.LitePal;

/**
 * Entry screen. It loads preferences and cached state into static fields, binds the music service,
 * and opens MainActivity once its permissions are granted or answered.
 */
public class StartActivity extends BaseActivity {
    public static UserBean user;
    public static List<MusicBase> musicList;
    /**
     * Minimum size, in MiB, of a file the music scan keeps; the default 1 skips files under
     * 1048576 bytes.
     */
    public static int filters = 1;
    public static float lyricNormalSize, lyricCurrentSize;
    public static Intent playingIntent;
    public static boolean followSystem, manualNightMode;
    public static boolean bottomNavigationBar = true;
    public static boolean autoCacheMusic;
    @Nullable public static String backgroundUri;
    /**
     * Set together with musicService when the bind connects and cleared when it disconnects, so
     * both are null before the first connection.
     */
    @Nullable public static MusicService.PlayerBinder serviceBinder;
    @Nullable public static MusicService musicService;
    public static SharedPreferences preferences;
    public static LikeListBean likeListCache;
    /**
     * Each entry that is not yet granted is requested in onCreate with request code 1.
     */
    public String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS
    };
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        File dir = new File(StoragePaths.appDir);
        File filelrys = new File(StoragePaths.lyricsDir);
        File filemusic = new File(StoragePaths.musicDir);
        if ((!dir.exists() || !filelrys.exists() || !filemusic.exists())) {
            // The non-short-circuit | runs all three mkdirs even when an earlier one succeeds; a
            // directory that already exists gives false, so the toast shows only if at least one
            // was newly made.
            if (dir.mkdirs() | filelrys.mkdirs() | filemusic.mkdirs()) {
                Toast.makeText(StartActivity.this, "文件目录已创建", Toast.LENGTH_SHORT).show();
            }
        }

        super.onCreate(savedInstanceState);

        LitePal.initialize(this);

        //连接服务
        Intent startservice = new Intent(this, MusicService.class);
        // BIND_AUTO_CREATE creates the service if needed; the binding arrives later in
        // serviceConnection, so the service fields are still null for the rest of onCreate.
        bindService(startservice, serviceConnection, BIND_AUTO_CREATE);

        //加载偏好设置
        preferences = getSharedPreferences("com.dorsarex.doorplayer_preferences", MODE_PRIVATE);
        // loadPreferences reads through the preferences field, so the field must point at the
        // settings file first.
        loadPreferences();

        //加载缓存
        preferences = getSharedPreferences("MusicCache", MODE_PRIVATE);
        musicList = LitePal.findAll(MusicBase.class);
        // With no cached entry getString returns null and Gson returns null for null input, so
        // user can be null.
        user = new Gson().fromJson(preferences.getString("userlogincache", null), UserBean.class);
        likeListCache = new Gson().fromJson(preferences.getString("likelistcache", null), LikeListBean.class);
        // An empty LikeListBean stands in for a missing cache, so likeListCache is never null
        // after this line.
        likeListCache = likeListCache == null ? new LikeListBean() : likeListCache;
        // Pointed back at the settings file, so anything reading preferences afterwards sees
        // settings, not the cache.
        preferences = getSharedPreferences("com.dorsarex.doorplayer_preferences", MODE_PRIVATE);

        playingIntent = new Intent(getApplicationContext(), PlayingActivity.class);
        playingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        //判断权限
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            // A permission counts as missing if either check reports it as not granted.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        String[] temp = permissionList.toArray(new String[0]);
        if (temp.length != 0) {
            ActivityCompat.requestPermissions(this, temp, 1);
        } else {
            //当程序崩溃时
            Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
                // The name is the current time in milliseconds plus .txt, inside appDir.
                File log = new File(StoragePaths.appDir + File.separator + System.currentTimeMillis() + ".txt");
                BufferedWriter writer;
                try {
                    writer = new BufferedWriter(new FileWriter(log));
                    // String.valueOf writes "null" for an exception without a message, not a
                    // NullPointerException.
                    writer.write(String.valueOf(e.getMessage()));
                    writer.write(Arrays.toString(e.getStackTrace()));
                    writer.close();
                } catch (IOException ex) {
                    // A failed write only prints its trace; the crash is still passed on below.
                    ex.printStackTrace();
                }
                // The log written, the crash goes on to the handler installed before this one.
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, e);
                }
            });
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }

    /**
     * 加载偏好设置
     */
    public void loadPreferences() {
        followSystem = preferences.getBoolean("follow_system", false);
        manualNightMode = preferences.getBoolean("Manually", false);
        // Same priority as in SettingsActivity: following the system beats the manual night
        // switch.
        AppCompatDelegate.setDefaultNightMode(followSystem ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : (manualNightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO));
        // Sizes are stored as ints and widened to float; both default to 40.
        lyricCurrentSize = preferences.getInt("LyricCurrentSize", 40);
        lyricNormalSize = preferences.getInt("LyricNormalSize", 40);
        backgroundUri = preferences.getString("backgroundUri", null);
        AppUtils.setSpeakerOut(StartActivity.this, preferences.getBoolean("speakerout", true));
        bottomNavigationBar = preferences.getBoolean("bottom_navitationbar", true);
        filters = preferences.getInt("fillters", 1);
        autoCacheMusic = preferences.getBoolean("auto_cache_music", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the bindService made in onCreate.
        unbindService(serviceConnection);
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder and the service it returns are both kept in statics for other screens.
            musicService = (serviceBinder = ((MusicService.PlayerBinder) binder)).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Playback is stopped through the binder and the service is stopped before both
            // references are cleared.
            serviceBinder.stopPlayback();
            musicService.stopSelf();
            musicService = null;
            serviceBinder = null;
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Any answer opens MainActivity, granted or not (storage permissions can no longer
                // be granted on newer platforms); only a cancelled request (no results) asks again.
                if (grantResults.length > 0) {
                    // Here MainActivity is started first and the crash handler is installed
                    // afterwards, the reverse of the order in onCreate.
                    startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                    Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
                        File log = new File(StoragePaths.appDir + File.separator + System.currentTimeMillis() + ".txt");
                        BufferedWriter writer;
                        try {
                            writer = new BufferedWriter(new FileWriter(log));
                            writer.write(String.valueOf(e.getMessage()));
                            writer.write(Arrays.toString(e.getStackTrace()));
                            writer.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        if (defaultHandler != null) {
                            defaultHandler.uncaughtException(t, e);
                        }
                    });
                } else {
                    // The permissions parameter shadows the field, so only the permissions from
                    // this request are asked for again.
                    ActivityCompat.requestPermissions(this, permissions, 1);
                }
                break;
            default:
                break;
        }
    }
}
