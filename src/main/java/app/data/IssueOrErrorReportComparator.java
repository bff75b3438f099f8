/*
 * Its mode selects the ordering. Mode 0 sorts IssueDateInfo objects, and any other mode defers to
 * ErrorReportData's own compareTo. Elements must be of the type that matches the mode, or the
 * casts throw ClassCastException.
 */
package app.data;

import com.facebook.internal.instrument.errorreport.ErrorReportData;
import com.facebook.internal.instrument.errorreport.ErrorReportHandler;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import java.util.Comparator;

public final class IssueOrErrorReportComparator implements Comparator {
    public final int mode;

    public IssueOrErrorReportComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(java.lang.Object first, java.lang.Object second) {
        switch (this.mode) {
            case 0: {
                // Newest issue date first.
                IssueDateInfo info = (IssueDateInfo) first;
                IssueDateInfo other = (IssueDateInfo) second;

                // Comparing the second argument's date against the first's reverses the natural
                // order.
                return other.date.compareTo(info.date);
            }
            default:

                ErrorReportData a = (ErrorReportData) first;
                ErrorReportData b = (ErrorReportData) second;
                return a.compareTo(b);
        }
    }
}
