package com.facebook.appevents

/**
 * Work posted to the main thread; [kind] names the call site. Kind 2 is the popup's modalReset: the
 * popup leaves its modal state, so the dialog is hidden while its activity lives (modalSet shows it).
 */
class PopupHideRunnable(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                val dialog = target as app.background.PopupsDialog
                if (dialog.isShowing && !dialog.activity.isFinishing) {
                    dialog.hide()
                }
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
