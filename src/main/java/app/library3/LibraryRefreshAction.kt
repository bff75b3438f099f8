package app.library3

import io.reactivex.functions.Action

/**
 * The library screen's refresh: with force the library is synced with the server first;
 * otherwise the stored items are pruned of expired ones.
 */
class LibraryRefreshAction(val viewModel: MyLibraryViewModel, val force: Boolean) : Action {
    override fun run() {
        val catalog = viewModel.myLibraryCatalog
        if (force) {
            catalog.fetchUpdates()
        } else {
            catalog.refreshAsync()
        }
    }
}
