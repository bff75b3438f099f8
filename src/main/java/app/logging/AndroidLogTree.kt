package app.logging

import android.util.Log
import logging.Logger

/**
 * Tree that logs to the standard Android log facilities.
 */
class AndroidLogTree : Logger.Tree() {
    override fun log(priority: Int, tag: String?, message: String) {
        // A null tag is replaced, ASSERT goes through wtf, and every other priority passes
        // straight through.
        val tag = tag ?: "Unknown tag"
        if (priority == Log.ASSERT) {
            Log.wtf(tag, message)
        } else {
            Log.println(priority, tag, message)
        }
    }
}
