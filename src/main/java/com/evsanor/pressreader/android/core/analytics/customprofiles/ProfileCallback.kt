package com.evsanor.pressreader.android.core.analytics.customprofiles

import app.issue2.Issue
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.Publication2
import app.client.TagRepository as InterestsUploader

/**
 * Dispatches on kind. Each branch casts target and the argument to its own types, so a wrong
 * pairing fails with ClassCastException. Kinds that nothing constructs are in ProfileCallbackUnbuilt.kt.
 */
class ProfileCallback(val kind: Int, val target: Any?) : (Any?) -> Any? {


    /**
     * Side-effect branches return Unit. Kinds 2, 9, 11 and 14 return the computed value instead.
     */
    override fun invoke(v: Any?): Any? {
        when (kind) {
            0 -> {
                val sub = v as CustomProfileTracker
                val evt = target as Issue
                sub.trackEvent("issue.open", evt, null)
                return Unit
            }
            2 -> {
                val installedServices = v as List<com.evsanor.pressreader.android.core.onboarding.model.Interest>
                val target = target as Service
                return InterestsUploader.uploadInterests(target, installedServices)
            }
            9 -> {
                val list = v as List<*>
                return NewspaperFilters.sortPublicationsWithDefault(list as List<Publication2>, (target as NewspaperFilter).sort, 2)
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
