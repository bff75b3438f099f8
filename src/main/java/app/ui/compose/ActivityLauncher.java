/*
 * Deferred action chosen by kind: kind 0 hands a calendar item to a callback, and any other kind
 * opens book details from a fragment activity and waits for a result.
 */
package app.ui.compose;

import android.content.Intent;

import app.di5.AppContainer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import issue.model.IssueCalendarItem;
import kotlin.Unit;
import app.reader2.BookLicenseController;

public final class ActivityLauncher implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public ActivityLauncher(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // In this case first must be a Function1 and second an IssueCalendarItem, or the casts
            // throw ClassCastException.
            case 0:
                ((Function1) this.first).invoke((IssueCalendarItem) this.second);
                return Unit.INSTANCE;
            default:
                BookLicenseController.OpenBookDetails openBookDetails = (BookLicenseController.OpenBookDetails) this.first;
                // The intent comes from the app container's news-feed service, built for the
                // book's item ID with a FALSE flag; the result returns to the activity under
                // request code 10001.
                Intent intent = AppContainer.getInstance().getNewsFeedService().createIntent(openBookDetails.myLibraryBookItem.itemId, Boolean.FALSE);
                ((androidx.fragment.app.FragmentActivity) this.second).startActivityForResult(intent, 10001);
                return Unit.INSTANCE;
        }
    }
}
