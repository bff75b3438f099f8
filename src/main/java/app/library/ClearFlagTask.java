/*
 * Rx Action that resets MyLibraryCatalog's syncing flag to false when it runs.
 */
package app.library;

import io.reactivex.functions.Action;

public final class ClearFlagTask implements Action {
    @Override
    public final void run() {
        MyLibraryCatalog.syncing = false;
    }
}
