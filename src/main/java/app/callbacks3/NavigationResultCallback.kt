package app.callbacks3

import logging.Logger

/** Result of a reader navigation step (back or forward): a failure is logged, nothing else follows. */
class NavigationResultCallback(@JvmField val kind: Int) : (Boolean?, Exception?) -> Unit {

    override fun invoke(moved: Boolean?, error: Exception?) {
        if (error != null) {
            Logger.shared.logError(error)
        }
    }
}
