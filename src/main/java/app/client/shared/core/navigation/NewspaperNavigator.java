package app.client.shared.core.navigation;

import android.app.Activity;

import app.client.shared.core.opener.ReaderLauncher;
import app.reader2.IssueLoader;
import app.reader2.NewspaperOpener;
import app.ui.callbacks.TimeoutActivity;
import app.callbacks3.RunnableAction;

/**
 * Opens the requested issue through the app's newspaper opener: downloaded, or loaded with
 * progress when the activity can host the download; otherwise only an issue in the library opens.
 */
public final class NewspaperNavigator {
    private NewspaperNavigator() {
    }

    public static void open(Activity activity, ReaderLauncher.Request request, RunnableAction readerCallback) {
        if (activity instanceof TimeoutActivity) {
            IssueLoader.Options options = new IssueLoader.Options(request.info);
            options.allowDownload = true;
            options.showProgress = true;
            NewspaperOpener.openIssue((TimeoutActivity) activity, options, readerCallback, null);
        } else {
            NewspaperOpener.openIfAvailable(activity, request.info, readerCallback, null, null, false);
        }
    }
}
