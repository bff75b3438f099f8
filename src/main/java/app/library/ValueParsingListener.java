/*
 * Type 1 counts elements by incrementing the Integer in the ref, which must already hold one. Any
 * other type parses a yyyy-MM-dd HH:mm:ss GMT time into epoch milliseconds, stored as a Long.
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

public final class ValueParsingListener implements EndTextElementListener {
    public final int        type;
    public final MutableRef headHolder;

    public ValueParsingListener(MutableRef holder, int type) {
        this.type = type;
        this.headHolder = holder;
    }

    @Override
    public final void end(String body) {
        MutableRef target;
        switch (this.type) {
            case 1:
                target = this.headHolder;
                // Each call adds one, so three elements starting from 0 leave 3.
                target.value = (Integer) target.value + 1;
                break;
            default:
                target = this.headHolder;
                try {
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    // For example, text one second past the epoch gives 1000.
                    target.value = format.parse(body).getTime();
                } catch (ParseException e) {
                    // Failures are logged under the Auth Services tag, and the ref keeps its old
                    // value.
                    Logger.Delegate logger = Logger.instance;
                    logger.setTag("Auth Services");
                    logger.logException(e);
                }
                break;
        }
    }
}
