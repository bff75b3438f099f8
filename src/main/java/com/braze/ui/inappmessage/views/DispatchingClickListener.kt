/*
 * Routes a click to one of nine actions chosen by the integer kind, casting the untyped target and
 * payload to the types that branch expects. Kinds 0 to 7 each run one action. Any other kind falls
 * to the profile branch, which opens the personal-info editor for a logged-in user. A kind paired
 * with the wrong target or payload types fails with a ClassCastException only when the click
 * happens, so whoever builds the listener must keep the three in step.
 */
package com.braze.ui.inappmessage.views

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentManager

import account.ProfileFragment
import account.ProfileInfoItem

import books.BookItem

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.publications.view.PublicationListItemView
import com.evsanor.pressreader.android.view.CalendarView

import content.ContentItem

import filtermodel.FilterOption
import filters.FilterChipHolder

import java.lang.ref.WeakReference

import links.AboutLinksView
import links.LinkHandler

import listing.ItemListController

import personalinfo.EditPersonalInfoFragment

import publicationactions.PublicationMenu

import purchases.PurchaseFragment

import utils.DeviceInfo

/**
 * Neither target nor payload is type-checked here; onClick checks them only through the casts made
 * for the chosen kind.
 */
class DispatchingClickListener(val kind: Int, val target: Any?, val payload: Any?) :
    View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View?) {
        val self = target
        val aItem = payload
        when (kind) {
            // Kind 0 passes the payload view and the clicked view on to InAppMessageFullView.c.
            0 -> InAppMessageFullView.c(self as InAppMessageFullView, aItem as View?, v)
            // Selects the payload day on the calendar, passing 1 as the second argument.
            1 -> (self as CalendarView).selectDay(aItem as CalendarView.Day, 1)
            2 -> (self as (BookItem) -> Unit).invoke(aItem as BookItem)
            3 -> (self as ItemListController).onItemSelected(aItem as ContentItem)
            // Buys the payload product through the fragment's purchase manager, using the
            // fragment's activity and false as the final flag.
            4 -> (self as PurchaseFragment).purchaseManager().purchase(self.requireActivity(), aItem as IapProduct, false)
            5 -> {
                val linkHandler = (self as AboutLinksView).linkHandler
                // The payload may be null, and then a null activity is passed to openUrl.
                val activity = (aItem as RouterFragment?)?.getActivity()
                val url = linkHandler.context.getString(R.string.url_blog)
                LinkHandler.openUrl(activity, url)
            }

            // If clickHandler, filterView or listener is null, the safe-call chain ends and the
            // click does nothing.
            6 -> {
                (self as FilterChipHolder).clickHandler?.filterView?.listener?.onFilterClicked(aItem as FilterOption, self.filter)
            }

            // The payload item view supplies the context, and the clicked view is the menu's
            // anchor.
            7 -> (aItem as PublicationListItemView).getContext()
                .let { (self as PublicationMenu).show(it, v!!, false) }

            else -> if ((self as ProfileInfoItem).service?.isLoggedIn() ?: false) {
                (aItem as ProfileFragment).prepareNavigation()
                // This branch runs for every kind outside 0 to 7, but only when the item's service
                // exists and reports being logged in. prepareNavigation has already run on the
                // payload at this point.
                val requestForResultFragment: RouterFragment? = aItem.routerFragment()
                val serviceId: Long = self.service!!.id
                val bundle = Bundle()
                bundle.putLong("preferred_service", serviceId)
                bundle.putParcelable("user_info", self.userInfo)
                bundle.putInt("requestForResult", 20002)
                val instance = EditPersonalInfoFragment()
                instance.setArguments(bundle)
                // The caller is held through a WeakReference, so the editor alone does not keep
                // the profile fragment reachable.
                instance.callerRef = WeakReference(aItem)
                instance.resultCallback = aItem.resultCallback
                // Tablets show the editor as a dialog, phones open it as a screen
                if (DeviceInfo.isTablet()) {
                    // When routerFragment() returns null, nothing is shown on either kind of
                    // device.
                    if (requestForResultFragment != null) {
                        val fm: FragmentManager =
                            requestForResultFragment.getChildFragmentManager()
                        if (fm != null) {
                            instance.show(fm, "EditPersonalInfoFragment")
                        }
                    }
                } else if (requestForResultFragment != null) {
                    RouterFragment.openScreen(requestForResultFragment, instance, null, 6)
                }
            }

        }
    }
}
