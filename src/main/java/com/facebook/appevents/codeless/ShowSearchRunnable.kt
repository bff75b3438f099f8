package com.facebook.appevents.codeless

import app.client.ArticleLinkAction
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment

/**
 * A compiler-made runnable; [kind] names the call site, [target] and [value] are what it carries.
 * Kind 1: SearchHistoryRecorder.recordSearch on the UI thread: the library's flow router
 * (target) shows the results of the recorded search (value).
 */
class ShowSearchRunnable(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val value: Any?) : Runnable {

    override fun run() {
        when (kind) {
            1 -> (target as FlowRouterFragment).showSearch(value as ArticleLinkAction)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
