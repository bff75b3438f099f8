package com.evsanor.pressreader.android.core.utils;

import java.util.Hashtable;

/**
 * Query-string helpers.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * The name=value pairs of a query string such as "a=1&b=2". Values are kept as given (not
     * URL-decoded); a name without '=' maps to "", and a later pair replaces an earlier one.
     */
    public static Hashtable<String, String> parseQuery(String query) {
        Hashtable<String, String> values = new Hashtable<>();
        if (query == null) {
            return values;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                values.put(pair, "");
            } else {
                values.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return values;
    }
}
