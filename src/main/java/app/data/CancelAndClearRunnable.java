/*
 * Either reloads a library item's page sets or restores a saved selection into a filter state. The
 * page-set reload takes over whenever the item has an article index, and the selection step then
 * never runs.
 */
package app.data;

import java.util.HashSet;

public final class CancelAndClearRunnable implements io.reactivex.functions.Action {

    public final app.library.LibraryItem session;
    public final app.articles.FilterState holder;
    public final HashSet selection;

    public CancelAndClearRunnable(app.library.LibraryItem session, app.articles.FilterState holder, HashSet selection) {
        this.session = session;
        this.holder = holder;
        this.selection = selection;
    }

    /** The page-set form: with no selection to restore, only the layout's page sets reload. */
    public CancelAndClearRunnable(app.library.LibraryItem session) {
        this(session, null, null);
    }

    @Override
    public final void run() {
        if (session != null) {
            var index = session.articleIndex;
            if (index != null) {
                index.fetchPageSets(null);
                return;
            }
        }

        // Reached only when there is no session or it has no article index; the one-argument form
        // leaves holder null and so stops here.
        if (holder == null) return;
        var ids = holder.selectedIds;
        // Clearing before adding replaces the selected ids with the saved set instead of merging
        // the two.
        ids.clear();
        ids.addAll(selection);
    }
}
