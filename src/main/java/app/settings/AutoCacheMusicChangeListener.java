package app.settings;

import androidx.preference.Preference;

/**
 * One shared instance; returning true lets the new value be saved after SettingsListener.setAutoCacheMusic
 * runs.
 */
public final class AutoCacheMusicChangeListener implements Preference.OnPreferenceChangeListener {
    public static final AutoCacheMusicChangeListener INSTANCE = new AutoCacheMusicChangeListener();

    private AutoCacheMusicChangeListener() {
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        SettingsListener.setAutoCacheMusic(preference, obj);
        return true;
    }
}
