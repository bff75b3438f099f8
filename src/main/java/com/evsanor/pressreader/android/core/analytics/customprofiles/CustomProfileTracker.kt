/*
 * Turns named analytics events into pings for a custom profile: the profile type picks the pinger
 * (types 1 and 2 only), the profile config maps each event to a URL template, and trackEvent fills
 * that template from the placeholder map before pinging.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import app.issue2.Issue
import templating.TemplateFiller
import app.bridge.SharedDelegate
import java.text.SimpleDateFormat
import java.util.Locale

class CustomProfileTracker(val profile: CustomProfile) {
    val tracker: UrlPinger? = when(profile.type) {
        1 -> SharedDelegate(profile)
        2 -> CookiePinger()
        else -> null
    }

    /**
     * Shared across calls: a later call without an issue still fills {cid} and {date} with the
     * last issue's values.
     */
    val placeholders = linkedMapOf<String, String>("{trackerId}" to profile.trackerID)

    fun trackEvent(event: String, issue: Issue?, placeholder: Pair<String, String>?) {
        tracker ?: return
        val template = profile.config?.events?.get(event) ?: return

        issue?.let { placeholders += "{cid}" to it.cid; placeholders += "{date}" to SimpleDateFormat("yyyyMMdd", Locale.US).format(it.date); }
        placeholder?.let { placeholders += it }

        tracker.ping(TemplateFiller.fill(template, placeholders))
    }

    /**
     * The same event for an issue of the catalog model: its cid and date fill the placeholders. An
     * issue without a date fills neither.
     */
    fun trackEvent(event: String, issue: app.article.Issue?, placeholder: Pair<String, String>?) =
        trackEvent(event, issue?.let { catalogIssue -> catalogIssue.date?.let { Issue(0, catalogIssue.cid, it) } }, placeholder)
}
