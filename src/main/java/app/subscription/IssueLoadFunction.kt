/*
 * Either assembles the issue payment data or publishes a loaded catalog page, casting the four
 * untyped fields differently per branch. Kind 0 takes the premium product info and zips it with
 * subscriptions, profile, store products, matching bundles and thumbnail URLs into one result. The
 * other branch takes a pair of loaded list and next page token. It updates the loader's token and
 * state, hands the state to the callback, and then starts a reload if one was queued.
 */
package app.subscription

import io.reactivex.schedulers.Schedulers
import app.article.CallbackDispatcher
import app.bundle.pricing.PremiumProductInfo
import app.subscription.PurchaseItemTask as IssueLoadFunctionHolder
import app.data.ImageUrls
import catalog3.Category as PageItem
import app.catalog.cache.PublicationsLoader as PagedLoader
import app.reader.BookReaderMapper
import app.repository.BundleLoadLambda
import io.reactivex.BackpressureStrategy
import io.reactivex.Single
import io.reactivex.internal.operators.flowable.FlowableMap
import app.rxflowable.SingleMapper
import app.service.CallbackAdapter
import app.service.MigrationStep
import app.ui2.Resource as UiState
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.customprofiles.DispatchingCallback

/**
 * Kind 0 combines everything the issue payment screen needs; any other kind publishes a loaded page
 * to a [PagedLoader] and its callback.
 */
class IssueLoadFunction(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int
) :

    Function1<Any?, Any?> {
    /**
     * Returns a Single for kind 0 and Unit for every other kind.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(obj: Any?): Any? {
        when (kind) {
            0 -> {
                val infoSingle = Single.just(obj as PremiumProductInfo)
                val paymentFlow = first as PaymentFlow
                // Without billing enabled, the store products slot is an empty list rather than a
                // query.
                val billingEnabled = paymentFlow.appConfiguration.featureFlags.isGooglePlayEnabled
                val response = second as GetIssuesResponse
                val productsSingle = if (billingEnabled) paymentFlow.billingService.queryProductDetails(
                    response.getProductIds()
                ) else Single.just(emptyList<Any>())
                // These in-app product ids are passed to the bundle step below.
                val productIds = response.iapProducts.map { it.productId }
                val subscriptionsSingle = (third as Single<*>).subscribeOn(Schedulers.computation())
                val profileRepository = paymentFlow.userProfileRepository
                val service = fourth as Service
                val profileSingle = profileRepository.requestProfile(
                    service,
                    true,
                    true,
                    profileRepository.profileDefaults
                )
                val bundleRepository = paymentFlow.bundleRepository
                // Under backpressure only the latest bundles emission is kept, so a slow concatMap
                // skips intermediate updates instead of buffering them.
                val bundles = bundleRepository.bundles.toFlowable(BackpressureStrategy.LATEST)
                val mappedBundles = FlowableMap(bundles, com.facebook.internal.RxFunctionAdapter(25, BookReaderMapper(4)))
                // concatMap handles mapped emissions one at a time and in order; each passes
                // through the repository-and-service step before the next one starts.
                val loadedBundles = mappedBundles.concatMap(
                    CallbackAdapter(
                        21, MigrationStep(
                            2,
                            bundleRepository,
                            service
                        )
                    ) as io.reactivex.functions.Function<Any?, org.reactivestreams.Publisher<Any?>>
                )
                val matchingBundles = SingleMapper(
                    loadedBundles,
                    DispatchingCallback(
                        24, BundleLoadLambda(
                            1,
                            productIds,
                            service
                        )
                    )
                )
                // Any error in the bundle chain is replaced by an empty set, so a bundle failure
                // alone never fails the zip.
                val bundlesSingle = io.reactivex.internal.operators.single.SingleOnErrorReturn(matchingBundles, null, emptySet<Any>())
                val thumbnailsSingle = ImageUrls.getThumbnailUrls(service)
                // The zip emits once all six sources have succeeded and fails on the first error
                // from any of them.
                return Single.zip(
                    subscriptionsSingle,
                    profileSingle,
                    productsSingle,
                    infoSingle,
                    bundlesSingle,
                    thumbnailsSingle,
                    CallbackDispatcher(17, IssueLoadFunctionHolder(response, paymentFlow))
                )
            }
            else -> {
                // pair.first is the loaded list and pair.second the next page token.
                val pair = obj as Pair<*, *>
                val loaded = pair.first
                val list = first as ArrayList<*>
                val loader = second as PagedLoader
                // The unchanged list means nothing new was loaded: restore the previous state.
                if (loaded === list) {
                    // The check uses ===, so only the same list instance counts as unchanged. In
                    // that case the state saved in third is restored as it was, and the token is
                    // left untouched.
                    loader.state = third as UiState<List<PageItem>>
                } else {
                    // A new page stores its token before its Success state is assigned.
                    loader.nextPageToken = pair.second as String?
                    loader.state = UiState.Success(loaded as List<PageItem>, false)
                }
                val state = loader.state
                val callback = fourth as (UiState<List<PageItem>>) -> Unit
                // The callback receives the new state before any queued reload begins.
                callback(state)
                // The pending flag is cleared before load is called, so a request made during that
                // load can set it again.
                if (loader.reloadPending) {
                    loader.reloadPending = false
                    loader.load(callback)
                }
                return Unit
            }
        }
    }
}
