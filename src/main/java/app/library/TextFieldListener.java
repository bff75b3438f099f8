/*
 * Type picks what the element text fills: 0 the current item's issueLabel, 1 the ref itself, 2 the
 * date of the IssueDateInfo in the ref, and any other type a pending page on the downloader's
 * index task.
 */
package app.library;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import logging.Logger;
import app.ui2.MutableRef;

public final class TextFieldListener implements EndTextElementListener {
    public final int type;
    public final Object output;

    public TextFieldListener(int type, Object output) {
        this.type = type;
        this.output = output;
    }

    @Override
    public final void end(String body) {
        switch (this.type) {
            case 0:
                Object value = ((MutableRef) this.output).value;
                // All whitespace is removed, so " 12 B " becomes "12B"; a null item is skipped.
                if (value != null) {
                    ((LibraryItem) value).issueLabel = body.replaceAll("\\s", "");
                }
                break;
            case 1:
                ((MutableRef) this.output).value = body;
                break;
            case 2:
                MutableRef ref = (MutableRef) this.output;
                // A bad yyyy-MM-dd date is logged and the old date stays.
                try {
                    ((IssueDateInfo) ref.value).date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(body);
                } catch (ParseException e) {
                    Logger.logError(e);
                }
                break;
            default:
                ((MyLibraryItemDownloader) this.output).getIndexTask().pendingPages.add(body);
                break;
        }
    }
}
