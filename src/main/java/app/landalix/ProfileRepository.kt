/*
 * Loads a user profile for a Service. A cached reply is used when refresh is false and one exists;
 * otherwise the catalog is requested and the reply is mapped through AccountCallback. fetchProfile
 * maps with the profile mapper and hands each profile to SettingsUpdater. requestProfile is
 * generic over the Converter it is given.
 */
package app.landalix

import app.callbacks6.AccountCallback
import app.ui2.UserSocialProfile
import app.purchase.GeneralRequester
import app.service.SettingsUpdater
import app.subscriptions2.ResponseCache
import app.ui.ValueHolder
import io.reactivex.Single
import com.evsanor.pressreader.android.core.Service
import provider.Converter
import provider.ProfileMapper
import provider.SparseArrayMapper
import provider.UpdateCcDataMapper
import io.reactivex.internal.operators.single.SingleDoOnSuccess
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.internal.operators.single.SingleMap

class ProfileRepository(
    private val dqDataSource: GeneralRequester,
    val cacheDataSource: ResponseCache,
    private val mapperToProfile: ProfileMapper,
    private val mapperToSparseArray: SparseArrayMapper,
    @Suppress("UNUSED_PARAMETER") mapperUpdateCCData: UpdateCcDataMapper
) {

    /** The mapper that turns a profile reply into the registration form's field values (the payment screens' user data). */
    val profileDefaults: SparseArrayMapper get() = mapperToSparseArray

    fun fetchProfile(service: Service, refresh: Boolean): SingleDoOnSuccess<UserSocialProfile> {
        // Passes false for skipProfileFields, so the additional-info element is never sent from
        // here.
        return SingleDoOnSuccess<UserSocialProfile>(requestProfile(service, false, refresh, mapperToProfile)) {
            SettingsUpdater(1, service).invoke(it)
        }
    }

    fun <T> requestProfile(
        service: Service,
        skipProfileFields: Boolean,
        refresh: Boolean,
        mapper: Converter<T>
    ): Single<T> {

        // The third part is the additional-info element only when skipProfileFields is true, and
        // empty otherwise. The same command serves as the cache key.
        val dqCommand = ValueHolder(
            service.toSummary(),
            "get-user-profile",
            if (skipProfileFields) {
                "<get-additional-info>1</get-additional-info>"
            } else ""
        )

        if (!refresh) {
            // a cached response that has not expired is served without a request
            val cached = cacheDataSource.get(dqCommand)
            if (cached != null) {
                // Conversion is deferred until subscription and runs on the subscriber's thread,
                // unlike the network path, which is observed on the io scheduler.
                return SingleFromCallable { mapper.convert(cached) }
            }
        }

        // The mapped single is cast to Single<T> unchecked, and observeOn moves only the work
        // downstream of the map onto io threads.
        @Suppress("UNCHECKED_CAST")
        return (SingleMap(dqDataSource.requestCatalog(dqCommand), AccountCallback(this, dqCommand, service, mapper)::invoke) as Single<T>)
            .observeOn(io.reactivex.schedulers.Schedulers.io())
    }
}
