/*
 * Order callback that, on success, shows the ordered issue through IssueOpener.showIssue. It
 * passes the publication's title and cid together with the stored date, service and event source.
 * Whatever the result, a set request_user_info preference is then cleared. When the opener's host
 * is a RouterHost whose router fragment is found, a RequestUserInfoDialog is shown in that
 * fragment's child fragment manager.
 */
package app.reader2;

import app.account2.RequestUserInfoDialog;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Publication2;

import java.util.Date;

import app.analytics3.AnalyticsListener;
import app.di5.AppContainer;
import app.navigation2.Navigator2;
import app.navigation2.RouterHost;
import app.ui2.OrderHelper;

public final class OrderCompletedCallback implements OrderHelper.OrderCallback {
    public final IssueOpener item;
    public final Publication2 catalogItem;
    public final Date date;
    public final Service service;
    public final AnalyticsListener.EventSource callback;

    public OrderCompletedCallback(
            final IssueOpener item,
            final Publication2 catalogItem,
            final Date date,
            final Service service,
            final AnalyticsListener.EventSource callback
    ) {
        this.item = item;
        this.catalogItem = catalogItem;
        this.date = date;
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onResult(final boolean successful) {
        final IssueOpener issueOpener = item;
        if (successful) {
            final IssueOpener issueOpener2 = issueOpener;
            final Publication2 publication2 = catalogItem;
            // On success the catalog item must be non-null, since its title and cid are read
            // before showIssue is called.
            final String title = publication2.title;
            final String cid = publication2.cid;
            final Date date = this.date;
            final Service service = this.service;
            final AnalyticsListener.EventSource eventSource = callback;
            issueOpener2.showIssue(title, cid, date, service, eventSource);
        }
        if (AppContainer.getInstance().getUserSettings()
                .preferences.getBoolean("request_user_info", false))
        {
            // Cleared before the host check, so the flag is reset even when the host is not a
            // RouterHost.
            AppContainer.getInstance().getUserSettings().setRequestUserInfo(false);
            if (issueOpener.getHost() instanceof RouterHost) {
                final RouterFragment fragment = Navigator2.HostLookup.findRouter(issueOpener.getHost());
                // A host without a router fragment shows nothing, and the flag stays cleared.
                if (fragment != null) new RequestUserInfoDialog().show(fragment.getChildFragmentManager(), null);
            }
        }
    }
}
