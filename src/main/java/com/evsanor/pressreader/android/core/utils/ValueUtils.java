package com.evsanor.pressreader.android.core.utils;

/**
 * Small value checks and conversions for the account, billing and registration screens.
 */
public final class ValueUtils {

    private ValueUtils() {
    }

    /** Null or of zero length. */
    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    /** Null or of zero length. */
    public static boolean isNullOrEmpty(String value) {
        return isEmpty(value);
    }

    /** Whether the array holds the value. */
    public static boolean contains(int value, int[] values) {
        if (values != null) {
            for (int v : values) {
                if (v == value) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether low <= value <= high. */
    public static boolean isBetween(int value, int low, int high) {
        return value >= low && value <= high;
    }

    /** The number the text holds (surrounding blanks ignored), or the default when there is none. */
    public static int toInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The number the text holds, or 0 when there is none. */
    public static double parseDouble(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A masked value (a card number the server sends back with '*' in place of its digits). */
    public static boolean isMasked(String value) {
        return value != null && value.indexOf('*') >= 0;
    }
}
