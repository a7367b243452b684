package app.settings;

import androidx.preference.Preference;

/**
 * One shared instance; returning true lets the new value be saved after
 * SettingsListener.setLyricNormalSize runs.
 */
public final class PreferenceChangeDelegateH implements Preference.OnPreferenceChangeListener {
    public static final PreferenceChangeDelegateH INSTANCE = new PreferenceChangeDelegateH();

    private PreferenceChangeDelegateH() {
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        SettingsListener.setLyricNormalSize(preference, obj);
        return true;
    }
}
