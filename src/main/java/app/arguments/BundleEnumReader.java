/*
 * Reads an int stored under a key in a Bundle and maps it to the Period2 constant at that ordinal,
 * returning null when the key is absent or the index falls outside the constants.
 */
package app.arguments;

import android.os.Bundle;

import app.ui2.Period2;

public final class BundleEnumReader {
    public static final Period2 readEnum(Bundle bundle, String key) {
        Number i = bundle.containsKey(key) ? Integer.valueOf(bundle.getInt(key)) : null;
        if (i != null) {
            int index = i.intValue();
            Period2.Companion.getClass();
            Period2[] values = Period2.values();
            Period2 period2 = null;
            // A negative or too large index leaves period2 null, so an out-of-range value yields
            // null, not an exception.
            if (index >= 0 && index < values.length) {
                period2 = values[index];
            }
            if (period2 != null) {
                return period2;
            }
        }
        return null;
    }
}
