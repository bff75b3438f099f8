/*
 * Also records the parsed date in utcHolder. IssueDateListener checks that holder, so the plain
 * date element does not overwrite a UTC date.
 */
package app.library;

import android.sax.EndTextElementListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import logging.Logger;
import app.ui2.MutableRef;

/**
 * Parses a UTC timestamp with milliseconds and a literal 'Z' into the item's expiration date.
 */
public final class UtcDateListener implements EndTextElementListener {
    public final IssueSyncer issue;
    public final MutableRef utcHolder;

    public UtcDateListener(IssueSyncer issue, MutableRef utcHolder) {
        this.issue = issue;
        this.utcHolder = utcHolder;
    }

    @Override
    public final void end(String value) {
        MutableRef utc = utcHolder;
        IssueSyncer self = issue;
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            // Without this zone the trailing Z is only a literal, and the text would be read in
            // device time.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            self.item.expirationDate = format.parse(value);
            // On a parse failure the holder stays empty, so IssueDateListener still sets its plain
            // date.
            utc.value = self.item.expirationDate;
        } catch (ParseException e) {
            Logger.logError(e);
        }
    }
}
