/*
 * Issue callback for an article details view. A first load lists the issues through the view's
 * issue controller, while an update opens an issue with the view's reading source.
 */
package app.search2;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.ui2.IssuesLoader;

public final class IssuesResponseListener implements IssuesLoader.IssueCallback {
    public final ArticleDetailsView view;

    public IssuesResponseListener(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public final void onIssuesLoaded(GetIssuesResponse issues) {
        ArticleDetailsView view = this.view;
        ArticleDetailsView.getIssueController(view).showIssues(view.getContext(), issues);
    }

    @Override
    public final void onIssuesUpdated(GetIssuesResponse issues) {
        ArticleDetailsView view = this.view;
        // Unlike onIssuesLoaded, this opens an issue directly instead of listing them, and needs
        // no context.
        ArticleDetailsView.getIssueController(view).openIssue(issues, ArticleDetailsView.getReadingSource(view), false);
    }
}
