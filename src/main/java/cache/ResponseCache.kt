package cache

import app.onlineview.TranslationLoader
import com.google.gson.JsonElement
import io.reactivex.Single
import io.reactivex.SingleTransformer
import java.util.concurrent.ConcurrentHashMap

/**
 * The answers of the client's requests by key (e.g. "v1/clientconfig"), kept for the process: a request that fails
 * gives the last answer of its key instead, so the translation picker still has its languages offline.
 */
object ResponseCache {
    private val answers = ConcurrentHashMap<String, JsonElement>()

    /** A client config answer; [data] is its translation languages (the "translation" object). */
    class ClientConfig(val json: JsonElement) {
        val data: TranslationLoader by lazy { TranslationLoader(json.asJsonObject.getAsJsonObject("translation")) }
    }

    /**
     * Keeps each answer under [key] and answers a failed request with the kept one, when there is one; the answer
     * reaches the caller on the main thread (the translation picker shows its dialog from it).
     */
    @JvmStatic
    fun transformer(key: String): SingleTransformer<JsonElement, ClientConfig> = SingleTransformer { upstream ->
        upstream.compose(keeping(key)).map { ClientConfig(it) }.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }

    /** The same keeping and fallback, the answer passed on as it is (reactive.RequestTransformers). */
    @JvmStatic
    fun keeping(key: String): SingleTransformer<JsonElement, JsonElement> = SingleTransformer { upstream ->
        upstream.doOnSuccess { answers[key] = it }
            .onErrorResumeNext { error: Throwable -> answers[key]?.let { Single.just(it) } ?: Single.error(error) }
    }
}
