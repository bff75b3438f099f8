package errors

import app.catalog.cache.PublicationsSearchViewModel
import app.ui2.Resource
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

/**
 * A compiler-made error function of the publications search's load-more (PublicationsAdapter);
 * [kind] names the call site. Kind 3: the failed next page is posted as an error that keeps the
 * results already loaded, but only while the results still hold the [loading] state this request
 * set, so a newer search is not overwritten.
 */
class LoadMoreErrorHandler(
    @JvmField val kind: Int,
    @JvmField val viewModel: PublicationsSearchViewModel,
    @JvmField val loading: Resource<*>?
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(error: Any?): Any? = when (kind) {
        3 -> {
            if (viewModel.results.value === loading && loading != null) {
                viewModel.results.value = Resource.errorFrom(
                    loading as Resource<PublicationsSearchResult>,
                    (error as? Throwable)?.message ?: ""
                )
            }
            Unit
        }
        else -> throw IllegalArgumentException("kind $kind")
    }
}
