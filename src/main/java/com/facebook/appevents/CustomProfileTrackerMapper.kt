package com.facebook.appevents

import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfile
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfileTracker

/**
 * A compiler-made rx mapper; [kind] names the call site. Kind 1 is AnalyticProfileRepository.getProfile's
 * step from a custom analytics profile (stored or loaded) to its tracker. [concat] is the two-string
 * concatenation its call sites use (e.g. "v1/pagesets/" + id).
 */
class CustomProfileTrackerMapper(@JvmField val kind: Int) : io.reactivex.functions.Function<Any?, Any?> {

    override fun apply(value: Any): Any = when (kind) {
        1 -> CustomProfileTracker(value as CustomProfile)
        else -> throw IllegalArgumentException("kind $kind")
    }

    companion object {
        @JvmStatic
        fun concat(first: String?, second: String?): String = first + second
    }
}
