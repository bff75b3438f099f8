package androidx.lifecycle

import app.background.PopupsDialog

/**
 * A compiler-made runnable; [kind] names the call site, [target] is what it carries.
 * Kind 1: the article popup's "listen" command: the popup's viewer is handed the action.
 */
class SwitchRunnable(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {

    override fun run() {
        when (kind) {
            1 -> (target as PopupsDialog.JsBridge).dialog.viewer?.onAction("listen", null)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
