/*
 * Given the premium product info from the premium check, builds six Singles and zips them into the
 * landing payment state through LandingPaymentCombiner. Store product details are queried only
 * when Google Play billing is enabled, and the title product only when an issue title exists.
 * Otherwise each of those slots gets an empty list, so the zip always has six sources. The zip
 * succeeds only if all six succeed and fails with the first error.
 */
package app.subscription

import io.reactivex.schedulers.Schedulers
import app.bundle.pricing.PremiumProductInfo
import app.subscription.PurchaseItemTaskAlt as ArticleTextFormatter
import app.data.ImageUrls
import io.reactivex.Single
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service

class IssueLandingFunction(
    val paymentFlow: PaymentFlow,
    val response: GetIssuesResponse,
    val issueTitle: String?,
    val subscriptionsObservable: Single<*>,
    val service: Service
) :

    Function1<Any?, Any?> {
    override fun invoke(obj: Any?): Any? {
        // The product info is already computed, so Single.just wraps it to fill the zip's fourth
        // slot.
        val infoSingle = Single.just(obj as PremiumProductInfo)
        val billingEnabled = this.paymentFlow.appConfiguration.featureFlags.isGooglePlayEnabled
        val billingService = this.paymentFlow.billingService
        val productsSingle = if (billingEnabled) billingService.queryProductDetails(
            this.response.getProductIds()
        ) else Single.just(emptyList<Any>())
        val titleProductsSingle = if (this.issueTitle != null) billingService.queryProductDetails(
            listOf(this.issueTitle)
        ) else Single.just(emptyList<Any>())
        // The subscriptions Single is subscribed on the computation scheduler before joining the
        // zip.
        val subscriptionsSingle = this.subscriptionsObservable.subscribeOn(Schedulers.computation())
        val profileRepository = this.paymentFlow.userProfileRepository
        val profileSingle = profileRepository.requestProfile(
            this.service,
            true,
            true,
            profileRepository.profileDefaults
        )
        val thumbnailsSingle = ImageUrls.getThumbnailUrls(this.service)
        return Single.zip(
            subscriptionsSingle,
            profileSingle,
            productsSingle,
            infoSingle,
            thumbnailsSingle,
            titleProductsSingle,
            LandingPaymentCombiner(
                ArticleTextFormatter(
                    this.response,
                    this.paymentFlow
                )
            )
        )
    }
}
