package results

import app.catalog.cache.PublicationsSearchViewModel
import app.ui2.Resource
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

/**
 * A compiler-made success function of the publications search's load-more (PublicationsAdapter);
 * [kind] names the call site. Kind 2: the results with the next page appended (the request's
 * mapper joins it to [loadedItems]) are posted, but only while the results still hold the
 * [loading] state this request set, so a newer search is not overwritten.
 */
class ResultsAppender(
    @JvmField val viewModel: PublicationsSearchViewModel,
    @JvmField val loading: Resource<*>?,
    @JvmField val loadedItems: List<*>?,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    override fun invoke(result: Any?): Any? = when (kind) {
        2 -> {
            if (viewModel.results.value === loading) {
                viewModel.results.value = Resource.Success(result as PublicationsSearchResult, false)
            }
            Unit
        }
        else -> throw IllegalArgumentException("kind $kind")
    }
}
