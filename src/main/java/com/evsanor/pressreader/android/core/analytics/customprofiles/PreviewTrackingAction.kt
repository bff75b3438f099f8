/*
 * Sends a "pageview.preview" event for the issue to the tracker it receives, with the page number
 * as the "{page}" value, and returns Unit.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import app.article.Issue

class PreviewTrackingAction(val pageNumber: Int, val p: Issue) : (Any?) -> Any? {
    override fun invoke(v: Any?): Any? {
        val sub = v as CustomProfileTracker
        val props = Pair("{page}", pageNumber.toString())
        sub.trackEvent("pageview.preview", p, props)
        return Unit
    }
}
