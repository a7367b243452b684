package app.settings;

import androidx.preference.Preference;

/**
 * One shared instance; returning true lets the new value be saved after
 * SettingsListener.setLyricCurrentSize runs.
 */
public final class PreferenceChangeDelegateD implements Preference.OnPreferenceChangeListener {
    public static final PreferenceChangeDelegateD INSTANCE = new PreferenceChangeDelegateD();

    private PreferenceChangeDelegateD() {
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        SettingsListener.setLyricCurrentSize(preference, obj);
        return true;
    }
}
