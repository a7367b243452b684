/*
 * Builds the settings screen from R.xml.preferences and attaches a listener to each key.
 * "follow_system" and "Manually" broadcast a recreate action and then recreate this activity.
 * "bottom_navitationbar" stores its flag and broadcasts the same action without recreating this
 * activity. The other keys use listeners held in INSTANCE fields. The static setters here copy a
 * new value into StartActivity fields or the speaker output. Each listener's boolean result
 * decides whether the preference keeps the new value.
 */
package app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.dorsarex.doorplayer.R;
import com.dorsarex.doorplayer.activity.StartActivity;

import app.util.AppUtils;

public class SettingsListener extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // findPreference returns null for a key absent from the XML, so each key below must exist
        // there.
        setPreferencesFromResource(R.xml.preferences, rootKey);
        findPreference("follow_system").setOnPreferenceChangeListener(this::restartActivity);
        findPreference("Manually").setOnPreferenceChangeListener(this::restartActivity);
        // "Manually" has both a change listener and a click listener.
        findPreference("Manually").setOnPreferenceClickListener(PreferenceClickHandler.INSTANCE);
        findPreference("LyricCurrentSize").setOnPreferenceChangeListener(LyricCurrentSizeChangeListener.INSTANCE);
        findPreference("LyricNormalSize").setOnPreferenceChangeListener(LyricNormalSizeChangeListener.INSTANCE);
        findPreference("speakerout").setOnPreferenceChangeListener(SpeakerOutChangeListener.INSTANCE);
        findPreference("bottom_navitationbar").setOnPreferenceChangeListener(this::onBottomNavigationBarChanged);
        findPreference("fillters").setOnPreferenceChangeListener(FiltersChangeListener.INSTANCE);
        findPreference("auto_cache_music").setOnPreferenceChangeListener(AutoCacheMusicChangeListener.INSTANCE);
    }

    /**
     * Gives false for any preference; from a change listener that rejects the value, from a click
     * listener it reports the click as unhandled.
     */
    public static boolean disallowChange(Preference preference) {
        return false;
    }

    public static boolean setLyricCurrentSize(Preference preference, Object obj) {
        // obj must be an Integer, or the cast throws ClassCastException.
        StartActivity.lyricCurrentSize = ((Integer) obj).intValue();
        return true;
    }

    public static boolean setLyricNormalSize(Preference preference, Object obj) {
        StartActivity.lyricNormalSize = ((Integer) obj).intValue();
        return true;
    }

    public static boolean setSpeakerOut(Preference preference, Object obj) {
        // Applies the switch at once through the stored music service; obj must be a Boolean.
        AppUtils.setSpeakerOut(StartActivity.musicService, ((Boolean) obj).booleanValue());
        return true;
    }

    public static boolean setFilters(Preference preference, Object obj) {
        StartActivity.filters = (Integer) obj;
        return true;
    }

    public static boolean setAutoCacheMusic(Preference preference, Object obj) {
        StartActivity.autoCacheMusic = (Boolean) obj;
        return true;
    }

    /**
     * The broadcast goes out first so other receivers in the package learn of the change; then
     * this activity rebuilds itself, and true lets the value persist.
     */
    public boolean restartActivity(Preference preference, Object obj) {
        getActivity().sendBroadcast(new Intent("com.lza.recreate").setPackage("com.dorsarex.doorplayer"));
        getActivity().recreate();
        return true;
    }

    /**
     * Unlike restartActivity, this only broadcasts and leaves this activity as it is.
     */
    public boolean onBottomNavigationBarChanged(Preference preference, Object obj) {
        StartActivity.bottomNavigationBar = (Boolean) obj;
        Log.d("tag123", "" + StartActivity.bottomNavigationBar);
        getActivity().sendBroadcast(new Intent("com.lza.recreate").setPackage("com.dorsarex.doorplayer"));
        return true;
    }
}
