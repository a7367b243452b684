package app.settings;

import androidx.preference.Preference;

/**
 * One shared instance; returning true lets the new value be saved after
 * SettingsListener.setLyricNormalSize runs.
 */
public final class LyricNormalSizeChangeListener implements Preference.OnPreferenceChangeListener {
    public static final LyricNormalSizeChangeListener INSTANCE = new LyricNormalSizeChangeListener();

    private LyricNormalSizeChangeListener() {
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        SettingsListener.setLyricNormalSize(preference, obj);
        return true;
    }
}
