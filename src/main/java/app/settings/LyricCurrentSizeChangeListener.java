package app.settings;

import androidx.preference.Preference;

/**
 * One shared instance; returning true lets the new value be saved after
 * SettingsListener.setLyricCurrentSize runs.
 */
public final class LyricCurrentSizeChangeListener implements Preference.OnPreferenceChangeListener {
    public static final LyricCurrentSizeChangeListener INSTANCE = new LyricCurrentSizeChangeListener();

    private LyricCurrentSizeChangeListener() {
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        SettingsListener.setLyricCurrentSize(preference, obj);
        return true;
    }
}
