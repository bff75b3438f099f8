package com.google.android.gms.internal.icing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Compiler-merged static helpers of the program. y: a server timestamp (ISO 8601 in UTC, with or
 * without milliseconds, or a plain date) as a Date (Author.fromJson's "date").
 */
public final class ServerDateParser {

    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd"
    };

    private ServerDateParser() {
    }

    public static Date y(String value) throws ParseException {
        ParseException failure = null;
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(value);
            } catch (ParseException e) {
                failure = e;
            }
        }
        throw failure;
    }
}
