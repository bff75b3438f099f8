/*
 * Open carries extras plus a fixed result code; Finish carries a destination and whether anything
 * changed.
 */
package `is`

import android.os.Bundle

sealed class NavEvent {
    class Open(val extras: Bundle) : NavEvent() {
        val resultCode: Int = 30001
    }

    data class Finish(val destination: String, val hasChanges: Boolean) : NavEvent()
}
