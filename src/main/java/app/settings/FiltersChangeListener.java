package app.settings;

import androidx.preference.Preference;

/**
 * One shared instance; returning true lets the new value be saved after SettingsListener.setFilters
 * runs.
 */
public final class FiltersChangeListener implements Preference.OnPreferenceChangeListener {
    public static final FiltersChangeListener INSTANCE = new FiltersChangeListener();

    private FiltersChangeListener() {
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        SettingsListener.setFilters(preference, obj);
        return true;
    }
}
