/*
 * Wraps one target object and, when invoked, performs one action picked by kind. Each kind casts
 * target to the type it expects and calls a method on it. Kinds 2, 4, 5 and 7 return Unit. Kind 3
 * returns a Date, and kind 6 returns a Boolean.
 */
package app.article

import java.util.Date

class DelegatingAction(val kind: Int, val target: Any) : () -> Any {
    override fun invoke(): Any {
        // Any kind other than 2 to 7, including 0 and 1, takes the last branch and treats target
        // as an AccountViewModel. Whatever the kind, a target of the wrong type makes the cast
        // throw ClassCastException.
        return when (kind) {
            2 -> {
                (target as onboarding.OnboardingFragment).viewModel.complete()
                Unit
            }
            3 -> {
                val d = (target as app.details.PublicationDetailsFragment).arguments?.getLong("issue_date")
                // Uses the "issue_date" argument as epoch milliseconds when it is present, and
                // otherwise uses the current time.
                if (d != null) Date(d) else Date()
            }
            4 -> {
                (target as Function0<*>).invoke()
                Unit
            }
            5 -> {
                // Builds a fixed event with the arguments 0 and true, then passes it to the target
                // callback.
                val f = app.details.Event.ReadIssueRequested(0, true)
                (target as (app.details.Event.ReadIssueRequested) -> Unit).invoke(f)
                Unit
            }
            6 -> {
                (target as com.evsanor.pressreader.android.books.BooksCatalogFragment).arguments
                    ?.getBoolean("show_popup_on_missing_content")
                    ?: false
            }
            7 -> {
                (target as app.paymentflow.ui.PremiumLandingViewModel).analyticsTracker.onRefresh()
                Unit
            }
            else -> {
                (target as app.account3.AccountViewModel).sendEffect(app.account3.AccountEffect.ShowLoginEffect)
                Unit
            }
        }
    }
}
