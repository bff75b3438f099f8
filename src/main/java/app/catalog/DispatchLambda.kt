/*
 * Runs one of several callbacks picked by kind, casting value and target to the types that branch
 * expects. Kind 2 sets the onboarding continue button's label, 4 opens an issue from an item
 * event, and 7 updates a stored trial flag. Any other kind parses JSON through the publication API
 * and returns the result. The other branches return Unit.
 */
package app.catalog

import app.ui.callbacks.TimeoutActivity
import catalog6.PublicationApi
import com.google.android.material.button.MaterialButton
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import app.events.BookItemEvent as IssueItemEvent
import app.fragments.SubscribingControllerFragment
import onboarding.OnboardingFragment
import app.subscription.PaymentData
import app.subscription.PaymentFlow
import app.reader2.IssueLoader
import app.reader2.NewspaperOpener
import java.util.Date

// Shared lambda body: `kind` selects the behaviour, `target` is the captured receiver.
class DispatchLambda(
    val kind: Int,
    val target: Any?
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        when (kind) {
            2 -> {
                val text = value as String?
                if (text != null) {
                    val fragment = target as OnboardingFragment
                    // A fragment has no view before its view is created or after it is destroyed,
                    // so the update is skipped then.
                    val view = fragment.view
                    if (view != null) {
                        val button = view.findViewById<MaterialButton>(R.id.continue_button)
                        if (button != null) {
                            button.text = text
                        }
                    }
                }
                return Unit
            }
            4 -> {
                val item = (value as IssueItemEvent).item
                // A null cid throws here, before any activity lookup or issue opening.
                val cid: String = item.getCid()!!
                val date: Date? = item.getIssueDate()
                item.title
                // The safe cast lets the activity be null, and that null is passed to openIssue.
                val activity =
                    (target as SubscribingControllerFragment).activity as TimeoutActivity?
                val newspaperInfo: NewspaperInfo = NewspaperInfo.create(cid, date)
                NewspaperOpener.openIssue(activity, IssueLoader.Options(newspaperInfo), null, null)
                return Unit
            }
            7 -> {
                val offer = (value as PaymentData).products.firstOrNull()
                // Only a first product that is not a trial writes the preference. An empty product
                // list writes nothing.
                if (offer != null && !offer.isTrial()) {
                    val userSettings = (target as PaymentFlow).userSettings
                    val isTrial = offer.isTrial()
                    userSettings.preferences.edit().putBoolean("is_trial_available", isTrial).apply()
                }
                return Unit
            }
            else -> {
                // This branch covers every kind except 2, 4 and 7.
                val json = value as JsonObject
                val api = target as PublicationApi
                return api.parse(json)
            }
        }
    }
}
