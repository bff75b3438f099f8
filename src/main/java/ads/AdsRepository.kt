/*
 * Holds the ad units for each placement in a BehaviorSubject and answers lookups from its current
 * snapshot. When ads are enabled in config, construction starts a one-shot load on the computation
 * scheduler. DataLoader(2, this) produces the value, success goes to BranchFunction(18, this) and
 * errors go to DispatchingCallback(12, this). The find methods filter one placement's list by
 * position and return the result as the caller's requested AdUnit type.
 */
package ads

import io.reactivex.schedulers.Schedulers
import android.content.Context
import app.auth.DataLoader
import app.catalog.BranchFunction
import com.evsanor.pressreader.android.core.ServicesCache
import app.device.AppConfig
import onboarding.DispatchingCallback
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.subjects.BehaviorSubject

class AdsRepository(
        val context: Context,
        appConfig: AppConfig,
        serviceManager: ServicesCache
) {

    val logTag = AdsRepository::class.java.simpleName
    /**
     * Seeded with an empty map, so lookups made before any load completes find no ads instead of
     * failing.
     */
    val adsByPlacement = BehaviorSubject.createDefault(mapOf<AdPlacement, List<AdUnit>>())

    init {
        // With ads disabled no load starts, and lookups see only the initial empty map unless the
        // subject is fed elsewhere.
        if (appConfig.advertisementSettings.enabled) {
            SingleFromCallable(DataLoader(2, this))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(Schedulers.computation())
                    .subscribe(
                            ConsumerSingleObserver<Any?>(
                                    { BranchFunction(18, this).invoke(it) },
                                    { DispatchingCallback(12, this).invoke(it) }
                            )
                    )
        }
    }

    fun <T : AdUnit> findAd(placement: AdPlacement, position: AdPosition): T? {
        val map = adsByPlacement.value
        // Only the first unit with the matching position is returned; two TOP banners under HOME
        // yield the one listed first.
        val filterByPlacement = map?.get(placement)?.filter { it.position == position }
        return filterByPlacement?.firstOrNull() as? T
    }

    fun <T : AdUnit> findInlineAds(placement: AdPlacement): List<T> {
        val map = adsByPlacement.value
        var filterByPlacement = map?.get(placement)
        filterByPlacement = filterByPlacement?.filter { it.position == AdPosition.INLINE }
        // A placement missing from the map gives an empty list rather than null.
        return (filterByPlacement as? List<T>) ?: emptyList()
    }

    /** findAd under the names the hub and the publications screen call. */
    fun getAd(placement: AdPlacement, position: AdPosition): AdUnit? = findAd(placement, position)

    fun getAdvertisement(placement: AdPlacement, position: AdPosition): AdUnit? = findAd(placement, position)

    /** findInlineAds under the name the hub calls. */
    fun getAds(placement: AdPlacement): List<AdUnit> = findInlineAds(placement)

}
