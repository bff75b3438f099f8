package reactive

import cache.ResponseCache
import com.google.gson.JsonElement
import io.reactivex.SingleTransformer

/** The steps a service request's answer goes through before its caller reads it. */
object RequestTransformers {

    /**
     * Keeps the answer of the request at [path] for the process and answers a later failed request
     * of that path with it (cache.ResponseCache, the store the translation picker reads too).
     */
    @JvmStatic
    fun forPath(path: String): SingleTransformer<JsonElement, JsonElement> = ResponseCache.keeping(path)
}
