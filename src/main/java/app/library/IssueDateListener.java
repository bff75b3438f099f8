package app.library;

import android.sax.EndTextElementListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import logging.Logger;
import app.ui2.MutableRef;

/**
 * Sets the item's expiration date from plain yyyy-MM-dd text, unless UtcDateListener has already put
 * a date in utcHolder.
 */
public final class IssueDateListener implements EndTextElementListener {
    public final IssueSyncer issue;
    public final MutableRef utcHolder;

    public IssueDateListener(IssueSyncer issue, MutableRef utcHolder) {
        this.issue = issue;
        this.utcHolder = utcHolder;
    }

    @Override
    public final void end(String value) {
        IssueSyncer self = issue;
        // A UTC date that was already parsed takes precedence
        if (utcHolder.value == null) {
            try {
                // Parsed in the device's default time zone. A failure is only logged.
                self.item.expirationDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(value);
            } catch (ParseException e) {
                Logger.logError(e);
            }
        }
    }
}
