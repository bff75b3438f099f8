package androidx.activity

import com.facebook.appevents.internal.ActivityLifecycleTracker
import com.facebook.internal.FeatureManager
import com.google.android.gms.internal.measurement.p6_2

/**
 * Library code that R8 merged into [TypeSwitchCallback] (Facebook's feature-manager callback for the activity lifecycle tracker,
 * a protobuf/measurement size sum): nothing in the program calls it. Kept verbatim as a library copy, outside the
 * build.
 */
class TypeSwitchCallbackLibCopy(@JvmField val type: Int) : FeatureManager.Callback {

    override fun onCompleted(z: Boolean) {
        ActivityLifecycleTracker.c(z)
    }

    companion object {
        /** Adds p6_2.B of [value] to the three other sizes. */
        @JvmStatic
        fun sizeSum(value: Int, first: Int, second: Int, third: Int): Int {
            // Plain Int addition, so a total above Int.MAX_VALUE wraps to a negative number.
            return p6_2.B(value) + first + second + third
        }

    }
}
