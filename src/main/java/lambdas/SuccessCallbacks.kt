package lambdas

import app.catalog.cache.ArticlesSearchViewModel
import app.data.SearchRequests
import app.ui2.Resource

/**
 * A compiler-made success function; [kind] names the call site. Kind 10: the recommended search
 * terms for the article search's query (fts/GetRecommendation) become its terms state.
 */
class SuccessCallbacks(@JvmField val kind: Int, @JvmField val target: Any?) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = when (kind) {
        10 -> {
            (target as ArticlesSearchViewModel).searchTerms.value =
                Resource.Success(value as List<SearchRequests.SearchTerm>, false)
            Unit
        }
        else -> throw IllegalArgumentException("kind $kind")
    }
}
