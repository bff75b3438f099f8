/*
 * Order callback that logs the finished order for a catalog publication and may then open the
 * newspaper through NewspaperOpener.openIfAvailable. Opening happens only when the order succeeded
 * and the loader options ask for both showProgress and openReader. The stored info, completion
 * action and article id are passed along with the page index and autoOpen from the options.
 * Afterwards, whatever the result, a set request_user_info preference is cleared. If the activity
 * is a RouterHost with a router fragment, a RequestUserInfoDialog is then shown in that fragment's
 * child fragment manager.
 */
package app.reader2;

import android.app.Activity;

import app.account2.RequestUserInfoDialog;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import app.callbacks3.RunnableAction;
import app.di5.AppContainer;
import app.navigation2.Navigator2;
import app.navigation2.RouterHost;
import app.ui2.OrderHelper;

public final class OpenNewspaperCallback implements OrderHelper.OrderCallback {
    public final String articleId;
    public final Activity activity;
    public final Publication2 catalogItem;
    public final NewspaperInfo newspaperInfo;
    public final IssueLoader.Options options;
    public final RunnableAction onOpened;

    public OpenNewspaperCallback(
            final Publication2 catalogItem,
            final IssueLoader.Options options,
            final Activity host,
            final NewspaperInfo newspaperInfo,
            final RunnableAction action,
            final String articleId
    ) {
        this.catalogItem = catalogItem;
        this.options = options;
        this.activity = host;
        this.newspaperInfo = newspaperInfo;
        this.onOpened = action;
        this.articleId = articleId;
    }

    @Override
    public void onResult(final boolean successful) {
        final String message = "Order completed for " + catalogItem.cid;
        final logging.Logger.Forest log = logging.Logger.Forest.INSTANCE;
        log.tag("OpenNewspaperHelper");
        log.d(message);
        log.tag("OpenNewspaperHelper");
        log.d("Options: %s", options.toString());
        final Activity activity = this.activity;
        // With showProgress or openReader false, a successful order completes without opening
        // anything.
        if (successful && options.showProgress && options.openReader) {
            log.tag("OpenNewspaperHelper");
            log.d("Opening My Library Item");
            NewspaperOpener.openIfAvailable(activity, newspaperInfo, onOpened, articleId, options.pageIndex, options.autoOpen);
        }
        if (AppContainer.getInstance().getUserSettings()
                .preferences.getBoolean("request_user_info", false))
        {
            // Reset before the host check, so an activity that is not a RouterHost still clears
            // the flag without showing a dialog.
            AppContainer.getInstance().getUserSettings().setRequestUserInfo(false);
            if (activity instanceof RouterHost) {
                final RouterFragment fragment = Navigator2.HostLookup.findRouter(activity);
                if (fragment != null) new RequestUserInfoDialog().show(fragment.getChildFragmentManager(), null);
            }
        }
    }
}
