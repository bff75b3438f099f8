package callbacks

import app.catalog.cache.ArticlesSearchViewModel
import app.di5.AppContainer
import app.ui2.Resource
import com.evsanor.pressreader.android.R

/**
 * The failure of an articles search page (MediaUrls kind 13, kind 1 here): the results show the
 * connection error, but only while they still hold this search's loading state, so a newer search
 * is not overwritten (as ResultDispatchFunction does for the success).
 */
class ErrorDispatchFunction(
    @JvmField val kind: Int,
    @JvmField val viewModel: ArticlesSearchViewModel,
    @JvmField val loading: Any?,
) : (Any?) -> Any? {
    override fun invoke(error: Any?): Any? {
        logging.Logger.e(error as Throwable)
        val results = viewModel.articlesResult
        if (results.value === loading) {
            results.value = Resource.Error(AppContainer.getInstance().appContext.getString(R.string.error_connection), true)
        }
        return Unit
    }
}
