package com.facebook

/**
 * Work posted to the main thread; [kind] names the call site. Kind 1 runs a popup's script in its
 * web view (PopupsDialog.evaluateJs passes the web view). Kind 2 (app/settings3/SpinnerLayoutChangeListener, an edit-text
 * spinner after a size change) is not written.
 */
class MainThreadRunnable(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val extra: Any?) : Runnable {
    override fun run() {
        when (kind) {
            1 -> (target as android.webkit.WebView).evaluateJavascript(extra as String, null)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
