/*
 * runs one of two deferred UI actions picked by an int code, casting the untyped target, holder
 * and payload to match that branch, so a mismatched pairing fails with a ClassCastException only
 * when invoked. Code 0 rebuilds the landing fragment's purchase screen from payment data: it hides
 * the header texts, shows the buy label, fills the single-issue cell and price button when payment
 * is enabled, then repopulates the products list and footer. Any other code detaches the holder's
 * observers from a hub view model's newspapers data.
 */
package app.paymentflow.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.callbacks.ClickDispatch
import app.subscription.PaymentData
import com.evsanor.pressreader.android.R
import publications.hub.HubViewModel2
import app.arguments.hide as gone
import app.text.util.DeviceInfo.Companion.dpToPx

// type selects the action: 0 fills the single-issue purchase screen, anything else drops the details' newspaper observers
class LandingInvoker(
    private val target: Any,
    private val holder: Any,
    private val payload: Any,
    private val type: Int
) : () -> Unit {
    override fun invoke() {
        when (type) {
            0 -> {
                // skips null views, so binding views that are absent are simply passed over
                fun hide(vararg views: View?) {
                    views.forEach { view -> view?.gone() }
                }

                (target as PremiumLandingFragment).run {
                    // the multi-product prompt needs payment disabled and more than one iap
                    // product, e.g. disabled with 2 products gives select_product, while 1 product
                    // or payment enabled gives order_buy_this_issue
                    val isPayable = !viewModel.isPaymentEnabled() && (payload as PaymentData).getIssuesResponse.iapProducts.size > 1
                    val statusText = if (isPayable) R.string.select_product else R.string.order_buy_this_issue

                    hide(binding?.headerImage, binding?.descriptionText, binding?.termsText, binding?.infoText, binding?.noticeText)

                    binding?.buyLabel?.run {
                        visibility = View.VISIBLE
                        setText(statusText)
                    }

                    if (viewModel.isPaymentEnabled()) {
                        val container = binding?.singleIssueContainer
                        val containerView = container?.let {
                            // reuses the cell already in the container so repeated calls don't
                            // stack copies; inflate with attachToRoot true adds the cell and
                            // returns the container itself, so the lookups below search from there
                            if (it.childCount > 0) it.getChildAt(0)
                            else LayoutInflater.from((holder as View).context).run { inflate(R.layout.premium_landing_single_issue_cell, container, true) }
                        }

                        val title = containerView?.findViewById<TextView>(com.facebook.R.id.title)
                        val date = containerView?.findViewById<TextView>(R.id.date)
                        val image = containerView?.findViewById<ImageView>(R.id.single_issue_image)

                        title?.text = (payload as PaymentData).getIssuesResponse.getIssueTitle()
                        date?.text = viewModel.dateFormat.format((payload as PaymentData).getIssuesResponse.getDate())

                        // the cast fails if the view model state is not a PremiumLandingState; the
                        // thumbnail may still be null
                        bindCoverBitmap(image, (viewModel.state.value as PremiumLandingState).singleIssueThumbnail)

                        binding?.priceButton?.setText((payload as PaymentData).getIssuesResponse.getFormattedPrice())

                        binding?.priceButton?.setOnClickListener(ClickDispatch(7, this))

                        (binding?.priceButton?.layoutParams as ViewGroup.MarginLayoutParams).topMargin = dpToPx(16)
                    }

                    // cleared first so each call rebuilds the list instead of appending, and the
                    // add order below is the on-screen order: iap products, subscriptions, sign-in
                    // cell, find-access cell
                    binding?.productsContainer?.removeAllViews()
                    val container = binding?.productsContainer
                    container?.let {
                        addIapProducts((payload as PaymentData).getIssuesResponse.iapProducts, container)
                        addSubscriptionProducts(payload, container)
                        addSignInCell(container, true)
                        addFindAccessCell(container)
                    }

                    bindFooter()
                }
            }

            else -> {
                // the paged details' clear callback: the observers of the newspapers list go before the adapter is replaced
                (payload as HubViewModel2).newspapers.removeObservers(holder as LifecycleOwner)
            }
        }
    }
}
