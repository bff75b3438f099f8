/*
 * Type 0 records the current item's issue code and looks up in the stats table when that issue was
 * last opened. Any other type parses a yyyy-MM-dd date into the IssueDateInfo held by the ref.
 */
package app.library;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import logging.Logger;
import app.mylibrary.MyLibraryStatsDbAdapter;
import app.ui2.MutableRef;

public final class IssueIdDateListener implements EndTextElementListener {
    public final int        type;
    public final MutableRef holder;

    public IssueIdDateListener(MutableRef holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public final void end(String body) {
        MutableRef target;
        switch (this.type) {
            case 0:
                if (this.holder.value != null) {
                    ((LibraryItem) this.holder.value).issueCode = body;
                    ((LibraryItem) this.holder.value).lastOpened = MyLibraryStatsDbAdapter.getOpenTime(body);
                }
                break;
            default:
                target = this.holder;
                // There is no null check here, so the ref must already hold an IssueDateInfo. A
                // parse failure is logged and leaves the old date.
                try {
                    ((IssueDateInfo) target.value).date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(body);
                } catch (ParseException e) {
                    Logger.logError(e);
                }
                break;
        }
    }
}
