/*
 * A single shared click listener that passes the tapped preference to
 * SettingsListener.disallowChange. It returns false, so the click is not marked as consumed.
 */
package app.settings;

import androidx.preference.Preference;

public final class PreferenceClickHandler implements Preference.OnPreferenceClickListener {
    public static final PreferenceClickHandler INSTANCE = new PreferenceClickHandler();

    private PreferenceClickHandler() {
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SettingsListener.disallowChange(preference);
        return false;
    }
}
