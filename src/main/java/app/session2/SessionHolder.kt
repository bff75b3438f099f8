/*
 * Holds one shared set of session-wide mutable state (progress, a clock and optional observers),
 * created lazily and reached from Java through a static getter.
 */
package app.session2

import hittest.TapHitTester
import kotlin.jvm.internal.i0_2

class SessionHolder(tapHitTester: TapHitTester, clock: i0_2) {

    @JvmField
    var progress: Float = 0f
    val clock: i0_2 = clock

    @JvmField
    var volumeObserver: app.volume.VolumeObserver? = null
    @JvmField
    var screenListeners: ScreenListeners? = null

    companion object {
        private var instance: SessionHolder? = null

        @JvmStatic
        fun getInstance(): SessionHolder {
            // The first call builds the instance with a fresh clock and hit tester; every later
            // call returns that same object.
            if (instance == null) {
                val clock = i0_2()
                val tapHitTester = TapHitTester()
                instance =
                    SessionHolder(tapHitTester, clock)
            }
            return instance!!
        }
    }
}
