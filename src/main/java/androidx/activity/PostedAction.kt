/*
 * Runs one posted UI step chosen by kind: shows the soft keyboard for a search view, opens the
 * accounts screen from a popup dialog, hides a player controller, or, for every other kind, shows
 * a progress dialog over a comments thread view.
 */
package androidx.activity

import android.app.Dialog
import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import com.evsanor.pressreader.android.view.SearchView
import comments.ProgressCancelListener
import hosts.ControllerHost
import app.background.PopupsDialog
import app.di5.AppContainer
import app.navigation2.Navigator2
import io.jalbetix.androidsdk.navigator.Navigator
import players.PlayerController

/**
 * Runnable that picks its posted action on [target] from [kind].
 */
class PostedAction(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
        // Unlike DeferredAction, an unmatched kind is not ignored: it falls into the else branch,
        // where target must be a BaseCommentsThreadView.
        when (kind) {
            2 -> {
                val searchView: SearchView = target as SearchView
                val systemService = searchView.context.getSystemService("input_method")
                (systemService as InputMethodManager).showSoftInput(searchView.searchEditText, 0)
            }
            3 -> {
                val fragment: RouterFragment? =
                    Navigator2.HostLookup.findRouter((target as PopupsDialog.JsBridge).dialog.context)
                val navigator = AppContainer.getInstance().navigationController
                val current: Service? = AppContainer.getInstance().coreServiceManager.currentService
                // Only a missing or authorized service is passed on, so an existing service that
                // is not authorized becomes null.
                val service: Service? = if (current == null || current.isAuthorized) current else null
                navigator.openAccounts(fragment, service)
            }
            8 -> {
                ((target as ControllerHost).controller as PlayerController).hide()
            }
            else -> {
                val view = target as BaseCommentsThreadView
                val dialog: Dialog? = view.progressDialog
                // A dialog that is still showing is kept, so repeated runs do not stack dialogs. A
                // stored dialog that was dismissed is replaced.
                if (dialog == null || !dialog.isShowing) {
                    val context: Context = view.context
                    // The message comes from the app context, while the dialog is
                    // built on the view's own context.
                    val string = app.di5.AppContainer.getInstance().appContext.resources.getString(R.string.dlg_processing)
                    val progress = android.app.ProgressDialog.show(context, null, string, true)
                    // Storing the dialog lets the check above see it on the next run.
                    view.progressDialog = progress
                    // Touching outside cancels the dialog, and the cancel listener receives the
                    // view.
                    progress.setCanceledOnTouchOutside(true)
                    progress.setOnCancelListener(ProgressCancelListener(view))
                }
            }
        }
    }
}
