package app.fragments

import android.view.View
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import app.ui.binding.ContainerBinding
import app.paymentflow.ui.PremiumLandingFragment
import app.search3.PublicationsSearchFragment
import app.search3.SearchEvent
import app.radio2.RadioAction
import app.radio2.RadioFragment
import hotspot.HotspotWelcomeViewModel
import hotspot.WelcomeState

/**
 * Runs one of several callbacks, selected by [caseIndex], on [receiver].
 */
class ViewThunk(
    private val caseIndex: Int,
    private val receiver: Any,
) : () -> Any? {
    /**
     * Cases 0, 1, 3 and the else branch return a value. Cases 2, 4 and 5 act and return Unit. A
     * receiver of the wrong type throws ClassCastException.
     */
    override fun invoke(): Any? = when(caseIndex) {
        // This returns null when the view has no article tools block.
        0 -> (receiver as View).findViewById<ArticleToolsBlock>(R.id.article_tools_block)
        1 -> {
            (receiver as androidx.room.c_2).run {
                !a.m() || a.p()
            }
        }
        2 -> {
            (receiver as RadioFragment).sendAction(RadioAction.Close)
            Unit
        }
        3 -> (receiver as PremiumLandingFragment).viewModelProvider
        4 -> {
            (receiver as PublicationsSearchFragment).viewModel.dispatchAction(SearchEvent.Idle)
            Unit
        }
        5 -> {
            (receiver as HotspotWelcomeViewModel).setState(WelcomeState.Close)
            Unit
        }
        else -> {
            (receiver as ContainerBinding).contentBinding.view
        }
    }
}
