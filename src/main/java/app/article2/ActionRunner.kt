/*
 * Runs one of several navigation or UI actions chosen by kind against target. Every case returns
 * Unit except kind 0, which returns the fragment's parent fragment.
 */
package app.article2

import app.details.Event
import hotspot.HotspotWelcomeViewModel
import hotspot.WelcomeState
import publications.ui.PublicationsIssuesFragment
import app.radio2.RadioAction
import app.radio2.RadioFragment
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.flow.base.FlowFragment

class ActionRunner(val kind: Int, val target: Any, val arg: Any? = null) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                (target as FlowFragment).requireParentFragment()
            }
            1 -> {
                (target as (Event.ReadIssueRequested) -> Unit)
                    .invoke(Event.ReadIssueRequested(0, true))
                Unit
            }
            2 -> {
                (target as MainActivity)
                    .handlePendingDeepLink()
                Unit
            }
            // Kind 4 does nothing, while kinds 3, 7 and above, and negatives fall to the last
            // branch and close the welcome screen state.
            4 -> Unit
            5 -> {
                (target as PublicationsIssuesFragment).findParentRouter()?.popBackStack()
                Unit
            }
            6 -> {
                (target as RadioFragment).sendAction(RadioAction.Toggle)
                Unit
            }
            else -> {
                (target as HotspotWelcomeViewModel).update(WelcomeState.Close)
                Unit
            }
        }
    }
}
