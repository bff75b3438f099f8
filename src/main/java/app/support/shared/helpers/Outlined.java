package app.support.shared.helpers;

import android.content.SharedPreferences;

import app.client.shared.core.data.settings.UserSettings;
import app.client.shared.core.locator.ServiceLocator;

/** Small steps that several call sites share. */
public final class Outlined {
    private Outlined() {
    }

    /** The locator's user settings; a missing value fails with the expression and member named. */
    public static UserSettings userSettings(ServiceLocator locator, String expression, String member) {
        UserSettings settings = locator.userSettings;
        if (settings == null) {
            throw new NullPointerException(expression + "." + member + " must not be null");
        }
        return settings;
    }

    public static void putInt(SharedPreferences preferences, String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
