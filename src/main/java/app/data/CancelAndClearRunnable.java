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

    @Override
    public final void run() {
        if (session != null) {
            var index = session.articleIndex;
            if (index != null) {
                index.fetchPageSets(null);
                // When an index exists, the selection is left as it is; the reset below runs only
                // without one.
                return;
            }
        }

        var ids = holder.selectedIds;
        // Clearing first makes this a full replacement with selection's contents.
        ids.clear();
        ids.addAll(selection);
    }
}
