package app.client.shared.core.data.settings;

import android.content.SharedPreferences;

import app.device.ReaderSettings;

/** The user's reading settings, in the app's reader preferences: the text scale of the flow (-3 to 3). */
public class UserSettings {
    public final ReaderSettings settings;
    public final SharedPreferences preferences;

    public UserSettings(ReaderSettings settings) {
        this.settings = settings;
        this.preferences = settings.prefs;
    }

    public int getTextScale() {
        return settings.getTextViewScale();
    }
}
