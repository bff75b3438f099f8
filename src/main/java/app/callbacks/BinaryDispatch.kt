package app.callbacks

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.ui2.SubscriptionInfo
import com.evsanor.pressreader.android.ui.NewspaperViewModel

/**
 * Two-arg dispatcher; [kind] picks what is done with the given args.
 *
 * - kind=0 -- `target` is an [AccountsFragment]; refreshes both routers and, in two-pane
 *   mode, sends [AccountEvent.ClearService] once the primary router holds a single entry.
 * - kind=1 -- `target` is a [NewspaperViewModel]; logs the error and, when a
 *   [SubscriptionInfo] arrived, stores it and updates the view model.
 * - otherwise -- `target` is a `List<String>`; finds the first of these strings in the
 *   text at or after the index and returns its index and length, or null.
 */
class BinaryDispatch(
    private val kind: Int,
    private val target: Any
) : Function2<Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        // The routers are refreshed before the two-pane check. Only when the primary router holds
        // exactly one entry is ClearService sent; a null router sends nothing.
        0 -> {
            val fm = p1 as FragmentManager
            val fragment = p2 as Fragment
            target as AccountsFragment
            target.onRoutersChanged()
            target.updateRouterVisibility(target.primaryRouter)
            target.updateRouterVisibility(target.secondaryRouter)
            if (target.isTwoPane) {
                val router = target.primaryRouter
                if (router != null && router.backStackCount() == 1) {
                    target.onEvent(AccountEvent.ClearService)
                }
            }
            Unit
        }
        // The error goes to Logger.e whether or not it is null. The view model changes only
        // when info is non-null, storing it before the state and view updates.
        1 -> {
            val info = p1 as SubscriptionInfo?
            val error = p2 as Throwable?

            logging.Logger.e(error)
            if (info != null) {
                target as NewspaperViewModel
                target.state.subscription.info = info
                target.updateSubscriptionState()
                target.updateViews()
            }
            Unit
        }
        else -> {
            // findAnyOf returns the earliest index; at one index the first matching string in list
            // order wins. Example: text "abcd", list ["cd","bc"], start 0 gives (1, 2).
            val text = p1 as CharSequence
            val startIndex = p2 as Int
            text.findAnyOf(target as List<String>, startIndex)?.let { it.first to it.second.length }
        }
    }
}
