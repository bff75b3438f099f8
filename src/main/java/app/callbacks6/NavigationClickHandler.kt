/*
 * Handles two kinds of click, and the roles of receiver, arg and router differ by kind. Kind 0
 * syncs the calendar's year and focus year, shows progress and fills the current table with the
 * view type after the captured one. Any other kind opens accounts or authorization, depending on
 * the session's pending activation.
 */
package app.callbacks6

import android.view.View
import android.widget.TableLayout
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.view.CalendarView
import app.navigation2.NavigationTabsBuilder

class NavigationClickHandler(
    private val receiver: Any,
    private val arg: Any,
    private val router: Any,
    private val delegateType: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (delegateType) {
            0 -> {
                val navigated = receiver as CalendarView.ViewType
                val calendarView = arg as CalendarView
                // For DAY, focusYear takes the shown year; for YEAR, the shown year takes
                // focusYear, so the year grid starts at the focused year.
                if (navigated == CalendarView.ViewType.DAY) {
                    calendarView.state.focusYear = calendarView.state.year
                }
                if (navigated == CalendarView.ViewType.YEAR) {
                    calendarView.state.year = calendarView.state.focusYear
                }
                calendarView.showProgress()
                // The switcher's current child is cast to TableLayout and refilled in place.
                val currentView =
                    (router as CalendarView.CalendarLayout).calendarSwitcher.currentView as TableLayout
                val nextValues = navigated.nextViewType
                calendarView.populateTable(currentView, nextValues)
            }
            else -> {
                val adapter = receiver as NavigationTabsBuilder
                val session = adapter.session
                val hasPendingActivation = session.hasPendingActivation()
                val isDefaultPendingActivation = session.isDefaultPendingActivation()
                val navigator = adapter.router
                // Only when both checks hold is the back stack of the fragment in arg cleared
                // before accounts open; otherwise authorization opens on the fragment held as
                // router.
                if (hasPendingActivation && isDefaultPendingActivation) {
                    (arg as RouterFragment).clearBackStack()
                    navigator.openAccounts(arg as RouterFragment)
                } else {
                    navigator.openAuthorization(router as RouterFragment, null)
                }
            }
        }
    }
}
