package app.callbacks5

import app.catalog.cache.PublicationsSearchViewModel2
import app.ui2.Resource
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

// Runs one of several callbacks chosen by caseId; target and extra are the values it works on.
class ActionLambda(val caseId: Int, val target: Any?, val extra: Any?) : (Any?) -> Any? {
    /**
     * Each caseId casts target, extra and p1 to its own types, so a mismatched pairing throws
     * ClassCastException.
     */
    override operator fun invoke(p1: Any?): Any? = when (caseId) {
        7 -> {
            val result = p1 as PublicationsSearchResult
            val loading = extra
            val viewModel2 = target as PublicationsSearchViewModel2
            // Writes only if the live data still holds the loading value passed as extra, so a
            // later search is not overwritten.
            if (viewModel2.results.value == loading) {
                viewModel2.results.setValue(Resource.Success(result, false))
            }
            Unit
        }
        else -> throw IllegalArgumentException("kind $caseId")
    }
}
