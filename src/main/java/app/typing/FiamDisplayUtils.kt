/*
 * Writes debug messages under the FIAM.Display tag only when that tag is loggable at DEBUG level.
 */
package app.typing

import android.util.Log

open class FiamDisplayUtils {

    companion object {

        @JvmStatic
        fun logDebug(message: String) {
            if (Log.isLoggable("FIAM.Display", 3)) { // DEBUG=3
                Log.d("FIAM.Display", message)
            }
        }
    }
}
