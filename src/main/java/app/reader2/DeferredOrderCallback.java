/*
 * Order callback that, once an order finishes, opens the ordered issue through its IssueOpener and
 * then handles the request_user_info preference. On success it forwards the stored issue id,
 * publication id, date, service and event source to showIssue; on failure it skips that step. In
 * both cases, if the preference is set, it is cleared. Then, when the opener's host is a
 * RouterHost, the news feed service is asked to open the router fragment found for that host.
 */
package app.reader2;

import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;

import java.util.Date;

import app.analytics3.AnalyticsListener;
import app.di5.AppContainer;
import app.navigation2.Navigator2;
import app.navigation2.RouterHost;
import app.ui2.OrderHelper;

public final class DeferredOrderCallback implements OrderHelper.OrderCallback {
    public final IssueOpener holder;
    public final String issueId;
    public final String publicationId;
    public final Date date;
    public final Service service;
    public final AnalyticsListener.EventSource callback;

    public DeferredOrderCallback(
            final IssueOpener holder,
            final String issueId,
            final String publicationId,
            final Date date,
            final Service service,
            final AnalyticsListener.EventSource eventSource
    ) {
        this.holder = holder;
        this.issueId = issueId;
        this.publicationId = publicationId;
        this.date = date;
        this.service = service;
        this.callback = eventSource;
    }

    @Override
    public void onResult(final boolean successful) {
        final IssueOpener issueOpener = holder;
        if (successful) {
            final IssueOpener issueOpener2 = issueOpener;
            final String issueId = this.issueId;
            final String publicationId = this.publicationId;
            final Date date = this.date;
            final Service service = this.service;
            final AnalyticsListener.EventSource eventSource = callback;
            issueOpener2.showIssue(issueId, publicationId, date, service, eventSource);
        }
        if (AppContainer.getInstance().getUserSettings()
                .preferences.getBoolean("request_user_info", false))
        {
            // Cleared before the host check, so the flag is reset even when the host is not a
            // RouterHost and nothing is opened.
            AppContainer.getInstance().getUserSettings().setRequestUserInfo(false);
            if (issueOpener.getHost() instanceof RouterHost) {
                final RouterFragment fragment = Navigator2.HostLookup.findRouter(issueOpener.getHost());
                AppContainer.getInstance().getNewsFeedService().openFragment(fragment);
            }
        }
    }
}
