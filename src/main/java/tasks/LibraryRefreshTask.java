package tasks;

import app.library.LibraryItem;
import io.reactivex.functions.Action;

/**
 * Reloads the page sets of a library item's layout after one was created on the server (kind 1,
 * the page-set save), so the issue shows it.
 */
public final class LibraryRefreshTask implements Action {
    public final int kind;
    public final LibraryItem item;

    public LibraryRefreshTask(int kind, LibraryItem item) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public void run() {
        if (item != null && item.articleIndex != null) {
            item.articleIndex.fetchPageSets(null);
        }
    }
}
