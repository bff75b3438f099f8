package com.facebook.login.widget

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import logging.Logger

/**
 * A compiler-made rx error step; [kind] names the call site. Kind 2 is the fallback of the
 * library's recent-page update (BookRepository.updateRecentPage): a failed request still completes
 * with Unit, as a request that was never sent does. Kind 10 is the error consumer of the article
 * options popup's social-stats load: the failure is only logged.
 */
class ErrorStep(@JvmField val kind: Int) : Function<Any, Any>, Consumer<Throwable>, java.util.concurrent.Callable<Any> {

    override fun apply(error: Any): Any = when (kind) {
        2 -> Unit
        else -> throw IllegalArgumentException("kind $kind")
    }

    // Kind 11 would build the hotspot wifi scan's filter (HotspotManager, while wifiScanEnabled); nothing in the
    // tree shows its source, so the scan's error consumer logs the failure and the scan runs without a filter.
    override fun call(): Any = throw IllegalArgumentException("kind $kind")

    override fun accept(error: Throwable) {
        when (kind) {
            10 -> Logger.error(error)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
