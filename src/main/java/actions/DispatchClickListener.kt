/*
 * Handles a click by switching on an integer action code over an untyped dispatcher and payload.
 * Action 0 hands a highlight to a callback, action 1 opens the publications list on the tabs
 * builder's router, and any other code sends a reconnect event for the welcome screen. These codes
 * are separate from the ones in ActionClickListener, even though both files use the name
 * ACTION_BOOKMARK_CELL for 0.
 */
package actions

import android.view.View

import app.navigation2.NavigationTabsBuilder

import bookdata.BookSingleHighlight

import com.evsanor.pressreader.android.core.RouterFragment

import hotspot.HotspotWelcomeFragment
import hotspot.ReconnectEvent
import hotspot.WelcomeState

class DispatchClickListener(
    private val action: Int,
    private val dispatcher: Any?,
    private val payload: Any?
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            // The cast checks only for Function1, so a payload that is not a BookSingleHighlight
            // fails inside the call.
            ACTION_BOOKMARK_CELL -> (dispatcher as (BookSingleHighlight) -> Unit).invoke(payload as BookSingleHighlight)
            ACTION_LIBRARY -> (dispatcher as NavigationTabsBuilder).router.run {
                // payload may be null. The catalog takes the place of the tab router's stack.
                (payload as RouterFragment?)?.clearBackStack()
                openMyPublications(payload as RouterFragment?)
            }
            else ->
            {
                (dispatcher as HotspotWelcomeFragment).run {
                    // A payload that is not WelcomeState.Default throws ClassCastException, and
                    // requireActivity throws if the fragment is detached.
                    viewModel.dispatchAction(ReconnectEvent.Reconnect(requireActivity(),
                        (payload as WelcomeState.Default).libraryProfile))
                }
            }
        }
    }

    companion object {
        const val ACTION_LIBRARY = 1
        const val ACTION_BOOKMARK_CELL = 0
    }
}
