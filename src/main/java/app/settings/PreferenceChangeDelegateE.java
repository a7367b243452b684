package app.settings;

import androidx.preference.Preference;

/**
 * One shared instance; returning true lets the new value be saved after SettingsListener.setFilters
 * runs.
 */
public final class PreferenceChangeDelegateE implements Preference.OnPreferenceChangeListener {
    public static final PreferenceChangeDelegateE INSTANCE = new PreferenceChangeDelegateE();

    private PreferenceChangeDelegateE() {
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        SettingsListener.setFilters(preference, obj);
        return true;
    }
}
