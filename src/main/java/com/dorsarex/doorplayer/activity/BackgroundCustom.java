/*
 * Lets the user choose or clear a custom window background. Picking starts the system image
 * picker. On return, the image is previewed and set as this window's background, and its file path
 * is stored under "backgroundUri" in preferences and in StartActivity.backgroundUri. Other screens
 * read that field through MainActivity.setActivityBackground. Resetting sets both to null. Both
 * paths then send a broadcast limited to this app's package so other parts of the app can react.
 * findViews must run before setupListeners, because the listeners are attached to the views it
 * finds.
 */
package com.dorsarex.doorplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui2.BaseActivity;
import app.ui.CircleRevealView;

import com.dorsarex.doorplayer.R;

import app.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;

public class BackgroundCustom extends BaseActivity {

    public ImageView selectBackground;
    public TextView resetView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.setActivityBackground(this, StartActivity.backgroundUri);
        setContentView(R.layout.activity_background_custom);
        findViews();
        setupListeners();
    }

    public void setupListeners() {
        selectBackground.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Request code 291 must match the check in onActivityResult, or the picked image is
            // ignored.
            startActivityForResult(intent, 291);
        });
        // Previews the current background by decoding the stored file path.
        selectBackground.setImageBitmap(BitmapFactory.decodeFile(StartActivity.backgroundUri));
        resetView.setOnClickListener(view -> {
            // Clears both the persisted path and its in-memory copy, so screens opened later get
            // no custom background.
            SharedPreferences.Editor edit = StartActivity.preferences.edit();
            edit.putString("backgroundUri", null);
            edit.apply();
            StartActivity.backgroundUri = null;
            // Plays a 500 ms reveal animation from the reset view.
            CircleRevealView.fromView(resetView).setDuration(500L).start();
            selectBackground.setImageBitmap(BitmapFactory.decodeFile(StartActivity.backgroundUri));
            MainActivity.setActivityBackground(this, null);
            // Setting the package keeps this broadcast to receivers inside this app.
            sendBroadcast(new Intent("com.lza.background.notification").setPackage("com.dorsarex.doorplayer"));
        }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful pick made by this screen's own request. Any other result
        // leaves everything unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 291) {
            CircleRevealView.fromView(selectBackground).setDuration(1000L).start();
            selectBackground.setImageURI(data.getData());
            // The stream is closed once the drawable is read from it.
            try (InputStream stream = getContentResolver().openInputStream(data.getData())) {
                // Applied to this window at once so the change is visible here. Other screens pick
                // it up later from the stored path.
                getWindow().setBackgroundDrawable(
                    Drawable.createFromStream(stream, "image.jpg")
                );
                SharedPreferences preferences = getSharedPreferences("com.dorsarex.doorplayer_preferences", MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                // Stores a file path resolved by AppUtils.getImagePath, not the content URI,
                // because readers such as the preview above decode it with
                // BitmapFactory.decodeFile.
                edit.putString("backgroundUri", AppUtils.getImagePath(this, data.getData()));
                edit.apply();
                StartActivity.backgroundUri = AppUtils.getImagePath(this, data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
            sendBroadcast(new Intent("com.lza.background.notification").setPackage("com.dorsarex.doorplayer"));
        }
    }

    public void findViews() {
        selectBackground = (ImageView) findViewById(R.id.select_background);
        resetView = (TextView) findViewById(R.id.reset);
    }
}
