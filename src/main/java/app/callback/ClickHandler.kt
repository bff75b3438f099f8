/*
 * Dispatches a View click by the integer kind fixed at construction, casting target to the screen
 * type that kind expects, so a kind paired with the wrong target throws ClassCastException on
 * click. Kind 0 drives an order fragment's download, 2 opens search, 3 closes a premium landing
 * screen, 4 dismisses article details, and any other kind shows a NavigationTabsBuilder popup.
 */
package app.callback

import android.view.View
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.ui.OrderFragment
import app.di5.AppContainer
import app.navigation2.NavigationTabsBuilder
import payment.PaymentFragment
import app.paymentflow.ui.PremiumLandingFragment
import app.paymentflow.ui.ViewAction

class ClickHandler(val kind: Int, val target: Any?) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val fragment = target as OrderFragment
                fragment.billingController?.onMenuOpened()
                fragment.startDownload(2, false, false)
            }
            2 -> {
                // With search disabled the click is ignored; otherwise search opens on the
                // activity's router before the fragment's own router pops to root.
                if (AppContainer.getInstance().configuration.search.enabled) {
                    AppContainer.getInstance().getNavigationController().openSearch(
                        app.navigation2.Navigator2.HostLookup.findRouter((target as PaymentFragment).activity),
                        null
                    )
                    (target as PaymentFragment).findRouter()?.popToRootFragment()
                }
            }
            3 -> (target as PremiumLandingFragment).onAction(ViewAction.CloseAction.instance)
            4 -> (target as ArticleDetailsView).detailsListener?.onDismiss()
            else -> {
                // A click that carries a null view shows no popup.
                view?.let {
                    (target as NavigationTabsBuilder).popup?.showPopup(it)
                }
            }
        }
    }
}
