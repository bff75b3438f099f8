/*
 * A click listener chosen by kind. Kind 0 tells an ArticleActionListener which home feed section
 * was tapped. Any other kind starts the purchase of an IapProduct from a PaymentFragment.
 */
package app.articlepreview

import android.view.View
import app.actions.ArticleActionListener
import app.feed.item.HomeFeedSectionItem
import payment.PaymentFragment
import logging.Logger
import com.evsanor.pressreader.android.iap.IapProduct

class SectionClickListener(val kind: Int, val target: Any?, val data: Any?) :
    View.OnClickListener {
    override fun onClick(it: View) {
        when (kind) {
            0 -> {
                val section = (data as HomeFeedSectionItem).section
                (target as ArticleActionListener).onSectionSelected(section)
            }
            else -> {
                val fragment = target as PaymentFragment
                val product = data as IapProduct
                // requireActivity throws when the fragment is not attached to an activity; that
                // exception, and any from the view model or launchPurchase, is logged so the click
                // simply does nothing.
                try {
                    val viewModel = fragment.viewModel
                    val activity = fragment.requireActivity()
                    viewModel.launchPurchase(
                        activity,
                        product
                    )
                } catch (e: Exception) {
                    Logger.d(e)
                }
            }
        }
    }
}
