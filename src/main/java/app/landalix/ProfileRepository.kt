package app.landalix

import app.quasalio.DqResponse
import app.purchase.GeneralRequester
import app.service.SettingsUpdater
import app.subscriptions2.ResponseCache
import app.ui.ValueHolder
import b10.u_2
import com.evsanor.pressreader.android.core.Service
import provider.Converter
import provider.ProfileMapper
import provider.SparseArrayMapper
import provider.UpdateCcDataMapper
import q10.k
import q10.p_2
import q10.r_2
import z10.a_2

/**
 * Profile requests are cached by the built command, so the same service and flags share one cache
 * entry.
 */
class ProfileRepository(
    private val dqDataSource: GeneralRequester,
    private val cacheDataSource: ResponseCache,
    private val mapperToProfile: ProfileMapper,
    private val mapperToSparseArray: SparseArrayMapper,
    @Suppress("UNUSED_PARAMETER") mapperUpdateCCData: UpdateCcDataMapper
) {

    fun fetchProfile(service: Service, refresh: Boolean): k<UserProfile> {
        return k(requestProfile(service, false, refresh, mapperToProfile)) {
            SettingsUpdater.updateUserProfile(it, service)
        }
    }

    fun <T> requestProfile(
        service: Service,
        skipProfileFields: Boolean,
        refresh: Boolean,
        mapper: Converter<T>
    ): u_2<T> {

        val dqCommand = ValueHolder(
            service.toSummary(),
            "get-user-profile",
            if (skipProfileFields) {
                "<get-additional-info>1</get-additional-info>"
            } else ""
        )

        // A refresh skips only the cache read. The fresh response is still stored below.
        if (!refresh) {
            // a cached response that has not expired is served without a request
            val cached = cacheDataSource.get(dqCommand)
            if (cached != null) {
                return p_2 { mapper.convert(cached) }
            }
        }

        return r_2(dqDataSource.requestCatalog(dqCommand)) { dqResponse: DqResponse ->
            cacheDataSource.put(dqCommand, dqResponse)
            p_2 { mapper.convert(dqResponse) }
        }.j(a_2.c)
    }
}
