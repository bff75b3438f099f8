package webview

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

/**
 * The action mode of a text selection in the reader's WebView: it shows no system menu, the reader
 * offers its own selection popup.
 */
class SelectionActionMode : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        menu.clear()
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        menu.clear()
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean = false

    override fun onDestroyActionMode(mode: ActionMode) {}
}
