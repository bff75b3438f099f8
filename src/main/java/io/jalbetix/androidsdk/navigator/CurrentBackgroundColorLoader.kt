package io.jalbetix.androidsdk.navigator

import android.util.Log

/**
 * Loads the current background color from the JS bridge.
 */
internal suspend fun Navigator.loadCurrentBackgroundColor(
    readingMode: ReadingMode?,
    callback: (String?, Exception?) -> Unit,
) {
    val color = try {
        // Without a reading mode the bridge is called with no arguments
        val args = if (readingMode != null) arrayOf<Any>(readingMode) else arrayOf<Any>()
        // A result that is not a String becomes null, just as a thrown exception does.
        jsNavigator.proxy("getCurrentBackgroundColor").invoke(args) as? String
    } catch (e: Exception) {
        Log.e("Navigator", NavigatorError.errorDescription(e).message.toString())
        null
    }
    // The callback always runs exactly once, with either the color or an error.
    if (color != null) {
        callback(color, null)
    } else {
        callback(null, Exception("Could not get background color"))
    }
}
