package com.facebook.internal

/** The popup bridge's getResults, on the main thread: the command and its data go to the popup's viewer. */
class PopupResultsRunnable(
    @JvmField val bridge: app.background.PopupsDialog.JsBridge,
    @JvmField val command: String?,
    @JvmField val data: String?
) : Runnable {
    override fun run() {
        bridge.dialog.viewer?.onAction(command, data)
    }
}
