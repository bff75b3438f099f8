/*
 * Supplies a service's subscription list as a Single cached per service modifiedTime.
 * getSubscriptions returns the cached Single unless skipCache is set. Otherwise it builds a new
 * one and stores it under that key, replacing any earlier entry. In app mode the list comes from
 * fetchSubscriptions. Otherwise it is built from checkTrialEligibility through two nested
 * SingleZip stages and wrapped in SingleCache, so subscribers share one upstream run and its
 * outcome.
 */
package app.landalix

import io.reactivex.schedulers.Schedulers
import app.account.ForwardingListener
import adapters.ConsumerAdapter
import app.catalog7.CatalogClient
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.registration.Subscription
import app.device.AppConfig
import datasource.DqDataSource
import onboarding.DispatchingCallback
import app.logging.MultiCaseFunction
import app.callbacks.MapperAdapter
import provider.SubscriptionResponseMapper
import app.ui.ValueHolder
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleCache
import io.reactivex.internal.operators.single.SingleFlatMap
import singles.SingleZip
import app.puzzles.MultiStepMapper
import app.subscriptions2.SubscriptionCache
import app.data.TrialEligibilityRequests as TrialEligibility

class SubscriptionRepository(
    val dqDataSource: DqDataSource,
    val cacheDataSource: SubscriptionCache,
    val trialEligibilityService: TrialEligibility,
    val mapper: SubscriptionResponseMapper,
    val appConfiguration: AppConfig
) {

    fun fetchSubscriptions(service: Service, promoCode: String?): io.reactivex.Single<List<Subscription>> =
        if(appConfiguration.featureFlags.isAlternativeStore) {
            SingleMap(
                CatalogClient.requestCatalog(
                    dqDataSource.requestHelper,
                    ValueHolder(service.toSummary(), "get-subscriptions-list", if(promoCode.isNullOrEmpty()) "" else "<promocode>$promoCode</promocode>")
                ),
                ForwardingListener(26, DispatchingCallback(13, this))
            ).map { it as List<Subscription> }
                .observeOn(Schedulers.computation())

        } else {
            io.reactivex.Single.just(listOf())
        }

    fun getSubscriptions(service: Service, skipCache: Boolean): io.reactivex.Single<List<Subscription>> {
        val cache = cacheDataSource.cache
        // Entries are keyed by the service's modifiedTime, not by the service, so services with
        // equal values share one entry.
        val cached = cache[service.modifiedTime]
        if (cached != null && !skipCache) {
            return cached
        }
        val subscriptions: io.reactivex.Single<List<Subscription>> =
            if (appConfiguration.appMode.enabled) fetchSubscriptions(service, null)
            else {
                // SingleCache replays an error as well as a success, so a failed load stays cached
                // until skipCache replaces the entry.
                SingleCache(
                    SingleZip<Any?, List<Subscription>>(
                        SingleZip(
                            trialEligibilityService.checkTrialEligibility(service),
                            MapperAdapter(27, MultiCaseFunction(3, this, service))
                        ),
                        MapperAdapter(27, MultiStepMapper(5, this, service))
                    )
                )
            }
        // Stored even when skipCache was set, so a forced refresh also replaces the entry seen by
        // later callers.
        cache[service.modifiedTime] = subscriptions
        return subscriptions
    }

}
