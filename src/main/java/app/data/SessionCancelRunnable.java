/*
 * Asks the library item's article index to fetch its page sets again, and does nothing when the
 * item or its index is null.
 */
package app.data;

public final class SessionCancelRunnable implements io.reactivex.functions.Action {
    public final app.library.LibraryItem session;

    public SessionCancelRunnable(app.library.LibraryItem session) {
        this.session = session;
    }

    @Override
    public final void run() {
        if (session != null) {
            var index = session.articleIndex;
            if (index != null) {
                index.fetchPageSets(null);
            }
        }
    }
}
