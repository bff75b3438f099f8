package androidx.activity

import android.os.Bundle
import app.background.PopupsDialog
import app.bookmarks.BookmarksFragment
import app.di5.AppContainer
import app.navigation2.Navigator2

/**
 * Compiler-made Runnable that picks its posted action on [target] from [kind].
 */
class ActionRunnable(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            4 -> {
                // The popup page's "showCatalog" command (PopupsDialog.JsBridge): the catalog's home
                // screen is pushed on the router of the dialog's screen, as "showAccount" opens the accounts.
                val fragment = Navigator2.HostLookup.findRouter((target as PopupsDialog.JsBridge).dialog.context)
                AppContainer.getInstance().navigationController.openCatalog(fragment, Bundle(), null)
            }
            8 -> {
                // The bookmarks list's adapter callback: the empty-state placeholder follows the items shown.
                (target as BookmarksFragment).updateEmptyState()
            }
        }
    }
}
