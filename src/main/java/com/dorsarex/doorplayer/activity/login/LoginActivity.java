/*
 * Login screen. onCreate sets the background, opens LitePal, lays the content under a transparent
 * status bar and wires two buttons: submit sends the typed id and password to ApiClient.login, and
 * logout calls ApiClient.logout. Each call gets an observer holding this activity. The avatar of
 * the user held in StartActivity is shown if one exists. Static helpers let outside code reach the
 * activity's cache preferences and editor, and onLoggedOut clears the shared user and broadcasts
 * an update.
 */
package com.dorsarex.doorplayer.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorsarex.doorplayer.Bean.Profile;
import com.dorsarex.doorplayer.Bean.User.UserBean;
import com.dorsarex.doorplayer.R;
import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.StartActivity;

import app.util.AppUtils;

import app.network.ApiClient;
import app.login.LogoutObserver;
import app.login.LoginResultObserver;
import app.ui2.BaseActivity;

import org.litepal.LitePal;

public class LoginActivity extends BaseActivity {

    public EditText userIdInput;
    public EditText passwordInput;

    public SharedPreferences cachePrefs;
    public SharedPreferences.Editor cacheEditor;

    public Button submitButton;
    public Button logoutButton;
    public ImageView avatarImage;

    public String userId;
    public String password;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        MainActivity.setActivityBackground(this, StartActivity.backgroundUri);
        super.onCreate(savedInstanceState);
        LitePal.initialize(this);
        LitePal.findAll(Profile.class);
        //沉浸式状态栏开始
        Window window = this.getWindow();
        //设置透明状态栏,使 ContentView 内容覆盖状态栏
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
        //设置状态栏颜色
        window.setStatusBarColor( Color.TRANSPARENT);
        // Masking uiMode with UI_MODE_NIGHT_MASK isolates the night bits. Only in day mode is the
        // light-status-bar flag OR'd onto the current flags, giving dark icons without dropping
        // the fullscreen layout flags set above.
        boolean isNightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        if (!isNightMode) {
            //设置状态栏黑色字体
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        //沉浸式状态栏结束

        cachePrefs = getSharedPreferences("MusicCache", MODE_PRIVATE);
        // The findViewById lookups below must follow setContentView, or they return null.
        setContentView(R.layout.activity_login);
        logoutButton = findViewById(R.id.btn_logout);
        userIdInput = findViewById(R.id.userid);
        avatarImage = findViewById(R.id.header);
        passwordInput = findViewById(R.id.password);
        submitButton = findViewById(R.id.btn_submit);
        logoutButton.setOnClickListener(v -> ApiClient.logout(this, new LogoutObserver(this)));
        submitButton.setOnClickListener(v -> {
            // Both fields are read when the button is tapped, so the text sent is whatever is
            // typed at that moment.
            userId = userIdInput.getText().toString();
            password = passwordInput.getText().toString();
            ApiClient.login(this, userId, password, new LoginResultObserver(this));
        });
        UserBean userBean = StartActivity.user;
        // StartActivity.user is null after onLoggedOut, and then the avatar load is skipped.
        if (userBean != null){
            AppUtils.loadImage(this, userBean.getProfile().getAvatarUrl(), avatarImage, false);
        }
    }

    /**
     * Stores the editor on the given activity and returns that same editor so the caller can keep
     * using it.
     */
    public static SharedPreferences.Editor setCacheEditor(LoginActivity activity, SharedPreferences.Editor editor) {
        activity.cacheEditor = editor;
        return editor;
    }

    public static SharedPreferences getCachePrefs(LoginActivity activity) {
        // Null until onCreate has opened the "MusicCache" preferences.
        return activity.cachePrefs;
    }

    /**
     * After a logout the user is gone; the home screen is told to refresh its profile.
     */
    public void onLoggedOut() {
        StartActivity.user = null;
        // setPackage limits delivery to receivers in this app's package.
        sendBroadcast(new Intent("com.lza.update.InternetInformationUpdated").setPackage("com.dorsarex.doorplayer"));
    }

}
