package com.facebook.appevents

/**
 * Work posted to the main thread; [kind] names the call site. Kind 1 is the popup's request to open
 * the article it shows (the popup bridge's open command): the viewer is asked to open it.
 */
class PopupOpenRunnable(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            1 -> (target as app.background.PopupsDialog.JsBridge).dialog.viewer?.onOpenRequested()
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
