package androidx.datastore.preferences.protobuf;

import android.content.SharedPreferences;

/**
 * The R8-outlined preference write that the callers share under this name: stores one string
 * value (null included) under the key and applies the edit.
 */
public final class s0_2 {
    private s0_2() {
    }

    public static void e(SharedPreferences preferences, String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
