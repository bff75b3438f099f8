package reader

import app.catalog.cache.ArticlesSearchViewModel
import app.ui2.Resource

/**
 * A compiler-made error function; [kind] names the call site. Kind 6: the recommended search terms
 * for the article search's query (fts/GetRecommendation) failed to load: the terms state becomes the
 * error (the state lambdas.SuccessCallbacks kind 10 sets on success).
 */
class ErrorCallbacks(@JvmField val kind: Int, @JvmField val target: Any?) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        (target as ArticlesSearchViewModel).searchTerms.value = Resource.Error(error.message ?: "", true)
    }
}
