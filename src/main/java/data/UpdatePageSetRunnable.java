package data;

import java.util.HashSet;

import app.article.IssueLayout;
import app.articles.FilterState;
import app.library.LibraryItem;

/**
 * The last step of a page-set change: the local page set takes the new page ids, then the
 * publication's layout fetches its page sets again.
 */
public final class UpdatePageSetRunnable implements io.reactivex.functions.Action {

    public final LibraryItem publication;
    public final FilterState state;
    public final HashSet pageIds;

    public UpdatePageSetRunnable(LibraryItem publication, FilterState state, HashSet pageIds) {
        this.publication = publication;
        this.state = state;
        this.pageIds = pageIds;
    }

    @Override
    public final void run() {
        HashSet ids = state.selectedIds;
        ids.clear();
        ids.addAll(pageIds);
        if (publication != null) {
            IssueLayout index = publication.articleIndex;
            if (index != null) {
                index.fetchPageSets(null);
            }
        }
    }
}
