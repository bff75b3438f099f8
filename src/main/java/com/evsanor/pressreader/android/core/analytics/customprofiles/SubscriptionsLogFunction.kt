package com.evsanor.pressreader.android.core.analytics.customprofiles

import app.library3.MyLibraryViewModel

/** Compiler-made function of the library screen: the user's subscriptions were read. */
class SubscriptionsLogFunction(val kind: Int, val target: Any) : (Any?) -> Any? {
    override fun invoke(subscriptions: Any?): Any? {
        logging.Logger.d("MyLibrary", "subscriptions: " + ((subscriptions as? Collection<*>)?.size ?: 0) + " for " + (target as MyLibraryViewModel).cid)
        return Unit
    }
}
