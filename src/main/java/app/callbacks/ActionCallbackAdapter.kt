package app.callbacks

import app.ui2.OrderHelper

/**
 * Compiler-made order callback (kind tells the call sites apart) that runs a plain action once the
 * order or load it is handed to ends. Kind 26: app.ui2.AccessPermissionHandler sets it as the issue
 * loader's onLoaded, so the offline access that waited for the refreshed issue is granted once the
 * issue has loaded (a failed load grants nothing).
 */
class ActionCallbackAdapter(val kind: Int, val target: Any) : OrderHelper.OrderCallback {
    override fun onResult(event: Boolean) {
        if (event) {
            @Suppress("UNCHECKED_CAST")
            (target as () -> Unit).invoke()
        }
    }
}
