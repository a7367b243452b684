/*
 * Shows the settings screen. Before the activity's own creation runs, it applies the saved
 * night-mode choice and the background shared through StartActivity.backgroundUri. It then puts a
 * SettingsListener fragment in the settings container and makes the toolbar's up arrow close the
 * screen.
 */
package com.dorsarex.doorplayer.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.dorsarex.doorplayer.R;

import app.settings.SettingsListener;
import app.ui2.BaseActivity;

public class SettingsActivity extends BaseActivity {
    public Toolbar toolbar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        //设置跟随系统
        boolean follow_system = getSharedPreferences("com.dorsarex.doorplayer_preferences", MODE_PRIVATE).getBoolean("follow_system", false);
        boolean manually = getSharedPreferences("com.dorsarex.doorplayer_preferences", MODE_PRIVATE).getBoolean("Manually", false);
        // follow_system wins over Manually, and with both false the mode is MODE_NIGHT_NO; for
        // example, follow_system false and Manually true give MODE_NIGHT_YES.
        AppCompatDelegate.setDefaultNightMode(follow_system?AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM:(manually?AppCompatDelegate.MODE_NIGHT_YES: AppCompatDelegate.MODE_NIGHT_NO));
        //设置背景图片
        MainActivity.setActivityBackground(SettingsActivity.this, StartActivity.backgroundUri);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The R.id.settings container exists only after setContentView, so the fragment can be
        // placed only from this point on.
        getSupportFragmentManager().beginTransaction().replace(R.id.settings,new SettingsListener()).commit();

        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home item is the up arrow enabled above; finishing returns to the previous screen,
        // and the item still goes on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
