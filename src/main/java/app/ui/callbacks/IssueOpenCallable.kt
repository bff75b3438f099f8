/*
 * A Callable run against a NewspaperView. It reports the current item to the tracking manager
 * along with an optional "campaign_id" intent extra, and subscribes a profile-tracker stream for
 * the issue. It then increments a persisted counter and calls onAppResumed the first time the
 * counter reaches 10.
 */
package app.ui.callbacks

import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.analytics.customprofiles.ErrorLogHandler
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileCallback
import logging.Logger
import java.util.concurrent.Callable

internal class IssueOpenCallable(
    private val activity: NewspaperView,
) : Callable<Unit> {

    override fun call() {
        val act = activity
        val intent = act.intent
        val extras = intent.extras
        // This is null when the intent has no extras or lacks the key.
        val campaignId = extras?.getString("campaign_id", null)

        act.trackingManager.onIssueShared(act, act.currentItem, campaignId)

        val profileTracker = act.profileTracker
        // Throws if there is no current item.
        val issue = act.currentItem!!.issueInfo
        profileTracker.profileTrackerForIssue(issue).subscribe(io.reactivex.internal.observers.LambdaObserver<Any?>(
            io.reactivex.functions.Consumer<Any?> { ProfileCallback(0, issue)(it) },
            ErrorLogHandler(),
            io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer()))

        val appSettings = act.settings
        val prefs = appSettings.prefs
        // Defaults to 0, so the first run stores 1.
        val appOpens = prefs.getInt("issue_opens_count", 0) + 1
        prefs.edit().putInt("issue_opens_count", appOpens).apply()

        // The boolean flag limits this to one call: a count of 10 triggers it and sets the flag,
        // so counts of 11 and above do nothing.
        if (appOpens >= 10 &&
            !act.settings.prefs.getBoolean("issue_10_opens", false)) {
            act.trackingManager.onAppResumed()
            act.settings.prefs.edit().putBoolean("issue_10_opens", true).apply()
        }
    }
}
