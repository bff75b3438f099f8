/*
 * Builds the localized choices for keeping back issues: a "never" label plus one label per day
 * count, read from the app context when constructed.
 */
package app.settings4;

import com.evsanor.pressreader.android.R;

import app.di5.AppContainer;
import app.inject.Injectable;

@Injectable
public final class BackIssuesOptions {

    public final int[] keepDays = {3, 7, 14, 30, 60};
    // First entry is the "never" option, the rest match keepDays in order.
    public final String[] labels = new String[keepDays.length + 1];

    public BackIssuesOptions() {
        labels[0] = AppContainer.getInstance().appContext.getString(R.string.cleanup_never);
        // j runs one ahead of i, so keepDays[0] (3) is formatted into labels[1].
        for (int i = 0, j = 1; i < keepDays.length; i++, j++) {
            labels[j] = AppContainer.getInstance().appContext.getString(R.string.keep_back_issues, keepDays[i]);
        }
    }
}
