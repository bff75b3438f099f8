/*
 * Order callback for a TimeoutActivity that logs the finished order by newspaper title. When the
 * order succeeded and the options ask for both showProgress and openReader, it opens the newspaper
 * with NewspaperOpener.openIfAvailable. Whatever the result, a set request_user_info preference is
 * then cleared. If the activity is a RouterHost with a router fragment, a RequestUserInfoDialog is
 * shown through that fragment's child fragment manager.
 */
package app.reader2;

import app.account2.RequestUserInfoDialog;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import app.di5.AppContainer;
import app.navigation2.Navigator2;
import app.navigation2.RouterHost;
import app.ui.callbacks.TimeoutActivity;
import app.ui2.OrderHelper;

public final class OpenNewspaperOnOrderCallback implements OrderHelper.OrderCallback {

    public final NewspaperInfo newspaperInfo;

    public final IssueLoader.Options options;

    public final TimeoutActivity activity;

    public OpenNewspaperOnOrderCallback(NewspaperInfo newspaperInfo, IssueLoader.Options options, TimeoutActivity activity) {
        this.newspaperInfo = newspaperInfo;
        this.options = options;
        this.activity = activity;
    }

    @Override
    public void onResult(boolean successful) {

        final String message = "Order completed for " + newspaperInfo.title;
        final logging.Logger.Forest log = logging.Logger.Forest.INSTANCE;
        log.tag("OpenNewspaperHelper");
        log.d(message);
        log.tag("OpenNewspaperHelper");
        log.d("Options: %s", options.toString());

        if (successful && options.showProgress && options.openReader) {
            log.tag("OpenNewspaperHelper");
            log.d("Opening My Library Item");
            // The two nulls mean no completion action and no target article, so only the page
            // index and autoOpen from the options reach the opener.
            NewspaperOpener.openIfAvailable(activity, newspaperInfo, null, null, options.pageIndex, options.autoOpen);
        }

        if (AppContainer.getInstance().getUserSettings()
                .preferences.getBoolean("request_user_info", false))
        {
            // Reset before the host check, so the flag is cleared even when no dialog can be
            // shown.
            AppContainer.getInstance().getUserSettings().setRequestUserInfo(false);
            if (activity instanceof RouterHost) {
                final RouterFragment fragment = Navigator2.HostLookup.findRouter(activity);
                if (fragment != null) new RequestUserInfoDialog().show(fragment.getChildFragmentManager(), null);
            }
        }
    }
}
