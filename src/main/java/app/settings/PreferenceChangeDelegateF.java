package app.settings;

import androidx.preference.Preference;

/**
 * One shared instance; returning true lets the new value be saved after SettingsListener.setMusicServiceFlag
 * runs.
 */
public final class PreferenceChangeDelegateF implements Preference.OnPreferenceChangeListener {
    public static final PreferenceChangeDelegateF INSTANCE = new PreferenceChangeDelegateF();

    private PreferenceChangeDelegateF() {
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        SettingsListener.setMusicServiceFlag(preference, obj);
        return true;
    }
}
