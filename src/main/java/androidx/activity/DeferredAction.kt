/*
 * Runs one posted UI step chosen by kind: refreshes a calendar view, updates a search view's icon
 * and background, closes a popup dialog and opens authorization, or shows a player controller.
 * Kinds without a branch do nothing.
 */
package androidx.activity

import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.view.CalendarView
import com.evsanor.pressreader.android.view.SearchView
import hosts.ControllerHost
import app.background.PopupsDialog
import io.jalbetix.androidsdk.navigator.Navigator
import app.navigation2.Navigator2
import players.PlayerController
import app.di5.AppContainer

/**
 * Runnable that picks its deferred work on [target] from [kind].
 */
class DeferredAction(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {

    override fun run() {
        // Each branch casts target to a fixed type, so a target of another type throws
        // ClassCastException.
        when (kind) {
            2 -> {
                val calendarView: CalendarView = target as CalendarView
                calendarView.refresh()
            }
            3 -> {
                val searchView: SearchView = target as SearchView
                searchView.updateIconAndBackground()
            }
            4 -> {
                val promo = (target as PopupsDialog.JsBridge).dialog
                // The dialog is dismissed first, and its activity is then read to find the router.
                // That router may be null and is passed on as is.
                promo.dismiss()
                val navigator = AppContainer.getInstance().navigationController
                val fragment: RouterFragment? = Navigator2.HostLookup.findRouter(promo.activity)
                navigator.openAuthorization(fragment, null, 2008)
            }
            7 -> {
                ((target as ControllerHost).controller as PlayerController).show()
            }
        }
    }
}
