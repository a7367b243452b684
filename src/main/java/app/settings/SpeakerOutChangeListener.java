package app.settings;

import androidx.preference.Preference;

/**
 * One shared instance; returning true lets the new value be saved after SettingsListener.setSpeakerOut
 * runs.
 */
public final class SpeakerOutChangeListener implements Preference.OnPreferenceChangeListener {
    public static final SpeakerOutChangeListener INSTANCE = new SpeakerOutChangeListener();

    private SpeakerOutChangeListener() {
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        SettingsListener.setSpeakerOut(preference, obj);
        return true;
    }
}
