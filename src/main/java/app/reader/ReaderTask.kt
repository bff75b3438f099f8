/*
 * Runs one of three tasks by kind, with first, second and third holding captured values whose
 * types each kind fixes. Kind 0 searches the book for the argument string. Kind 1 adds the
 * argument list to a collected list and asks for recommendations. Other kinds finish a billing
 * purchase once the argument is true.
 */
package app.reader

import app.onboarding2.PublicationFeed
import logging.Logger
import app.paymentflow.ui.PremiumLandingViewModel
import app.events.ConsumeCallback
import app.subscription.PaymentAction
import com.android.billingclient.api.Purchase
import io.jalbetix.androidsdk.publication.Locator
import kotlin.jvm.functions.Function1

class ReaderTask(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val keys = arg as String
                val viewModel = first as BookReaderViewModel
                val license = viewModel.license
                val book = second as List<*>
                val locator = third as Locator
                return viewModel.bookReaderRepository.searchInBook(license, book, locator, keys)
            }
            1 -> {
                // The fetched items are appended to the captured list before the recommendation
                // call, which receives third as its list.
                val list = arg as List<Any?>
                (first as ArrayList<Any?>).addAll(list)
                val feed = second as PublicationFeed
                val publicationApi = feed.publicationApi
                val publications = feed.publications
                return publicationApi.recommend(feed.service, publications, third as ArrayList<*>)
            }
            else -> {
                // A false argument does nothing and returns Unit; third is only cast when the
                // argument is true.
                if (arg as Boolean) {
                    val purchase = first as Purchase?
                    val livePageScan = third as PremiumLandingViewModel
                    if (purchase != null) {
                        // A true second flag sends the purchase down the acknowledge path, and
                        // false or null consumes it instead. An already acknowledged purchase is
                        // marked purchased and completed without another billing call; otherwise
                        // acknowledge continues through PaymentAction.
                        if ((second as Boolean?) == true) {
                            if (purchase.isAcknowledged) {
                                Logger.log(
                                    "Payment",
                                    "item already acknowledged: ${livePageScan.product.sku} ${livePageScan.product.title} "
                                )
                                livePageScan._getIssueResponse.purchased = true
                                livePageScan.completePurchase()
                            } else {
                                livePageScan.billing.acknowledge(purchase, PaymentAction(1, livePageScan, purchase))
                            }
                        } else {
                            livePageScan.billing.consume(purchase, ConsumeCallback(9, livePageScan))
                        }
                    } else {
                        Logger.log("Payment", "item purchased-3: ${livePageScan.product.sku} ${livePageScan.product.title}")
                        livePageScan.completePurchase()
                    }
                }
                return Unit
            }
        }
    }
}
