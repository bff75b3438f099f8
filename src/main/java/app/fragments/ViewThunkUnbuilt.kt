package app.fragments

import android.view.View
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import app.ui.binding.ContainerBinding
import app.paymentflow.ui.PremiumLandingFragment
import app.search3.PublicationsSearchFragment
import app.search3.SearchEvent
import hotspot.HotspotWelcomeViewModel
import hotspot.WelcomeState

// Branches of ViewThunk's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0, 1, 3, 4, 5, else

        // This returns null when the view has no article tools block.
        0 -> (receiver as View).findViewById<ArticleToolsBlock>(R.id.article_tools_block)
        1 -> {
            (receiver as androidx.room.InvalidationTracker).run {
                !a.m() || a.p()
            }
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
