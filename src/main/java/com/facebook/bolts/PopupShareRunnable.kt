package com.facebook.bolts

import app.background.PopupsDialog

/**
 * A compiler-made runnable; [kind] names the call site, [target] is what it carries.
 * Kind 2: the article popup's "share" command without share tokens: the popup's viewer shares.
 */
class PopupShareRunnable(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {

    override fun run() {
        when (kind) {
            2 -> (target as PopupsDialog.JsBridge).dialog.viewer?.onShare()
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
