package app.callbacks4

import app.background.PopupsDialog
import app.di5.AppContainer
import java.lang.ref.WeakReference

/**
 * The popups page an order's account check shows (PanelCallback kind 27: the subscription's popup
 * url in a PopupsDialog), one at a time for the process: [reset] closes the one still shown before
 * the next is made, and the check registers the new one as [current].
 */
object PopupManager {
    // Held weakly: a dialog keeps its activity, which must not outlive its screen here.
    private var shown: WeakReference<PopupsDialog>? = null

    var current: PopupsDialog?
        get() = shown?.get()
        set(value) {
            shown = value?.let { WeakReference(it) }
        }

    fun reset() {
        val dialog = current ?: return
        current = null
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}

/** The process's popup manager, as the order check reads it from the container. */
fun AppContainer.getPopupManager(): PopupManager = PopupManager
