/*
 * Turns one callback result into side effects, picking the branch from `kind`, which the chosen
 * constructor fixes. Kind 0 passes a loaded `Resource` to `HubFlowAdapter.onNewspapersLoaded`
 * together with the captured items and emitter. Any other kind handles a `DqResponse` in order: it
 * rethrows an error result, caches a success for one hour, copies the parsed account number into
 * the service's `modifiedTime`, and converts the XML. The untyped `first`, `second` and `third`
 * slots hold whatever each constructor stored, and `invoke` casts them back.
 */
package app.callbacks6

import app.landalix.ProfileRepository
import app.quasalio.DqErrorResult
import app.quasalio.DqResponse
import app.quasalio.DqSuccessResult
import app.service.update.ServiceUpdater
import app.subscriptions2.ResponseCache
import app.ui.ValueHolder
import app.ui2.Resource
import com.evsanor.pressreader.android.core.Service
import provider.Converter
import java.util.Date

class AccountCallback private constructor(
    val kind: Int,
    val service: Service,
    val first: Any?,
    val second: Any?,
    val third: Any?,
) : Function1<Any?, Any?> {
    /**
     * Kind 0: the slots hold the adapter, the item list and the emitter, in that order.
     */
    constructor(owner: HubFlowAdapter, items: List<*>, emitter: io.reactivex.ObservableEmitter<Any?>, service: Service) :
        this(0, service, owner, items, emitter) {}

    /**
     * Kind 1: the slots hold the repository, the request (used as the cache key) and the converter
     * that builds the return value.
     */
    constructor(repository: ProfileRepository, request: ValueHolder, service: Service, converter: Converter<*>) :
        this(1, service, repository, request, converter) {}

    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            val resource = value as Resource<*>
            (first as HubFlowAdapter).onNewspapersLoaded(
                second as MutableList<app.feed.item.DisplayItem>,
                third as io.reactivex.ObservableEmitter<Any?>,
                resource,
                service,
            )
            Unit
        }

        else -> {
            val response = value as DqResponse
            val result = response.response
            // An error result ends the call by throwing its exception, so nothing is cached and
            // the service is not touched.
            if (result !is DqSuccessResult) throw (result as DqErrorResult).exception
            val cache = (first as ProfileRepository).cacheDataSource
            // the cached response stays valid for one hour
            val expiresAt = Date().time + 3600000
            // Each request's key points to its latest response, so a repeated request replaces the
            // earlier entry.
            cache.cachedResponses.put(
                ResponseCache.keyFor(second as ValueHolder),
                ResponseCache.Entry(response, expiresAt),
            )
            val xml = result.xml
            val site = xml.getChild("account-status")
            val hasPrintProfile =
                site.attributes["show-print-subscriber-phone"] == "1"
            val phoneName =
                site.attributes["print-subscriber-phone-name"]

            val accountNumber =
                xml.getChild("account-number").text
            // An account number that does not parse becomes 0, so "abc" sets `modifiedTime` to 0
            // after logging the error.
            val number: Long
            number =
                try {
                    java.lang.Long.parseLong(accountNumber)
                } catch (ex: NumberFormatException) {
                    logging.Logger.e(ex)
                    0L
                }
            // The service is rewritten and `ServiceUpdater` is called only when the value changes;
            // receiving the same number twice makes a single update.
            if (number != service.modifiedTime) {
                service.modifiedTime = number
                ServiceUpdater.updateService(service)
            }
            (third as Converter<*>).convert(xml)
        }
    }
}
