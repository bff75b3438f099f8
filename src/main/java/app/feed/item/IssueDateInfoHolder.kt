package app.feed.item

import app.ui2.Resource
import app.ui2.UiState
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Publication2

/**
 * Turns a title's loaded issues into the issue calendar's dates: one IssueDateInfo per issue
 * (its cid, date and versions), in the repository's order; loading, error and staleness carry over.
 */
object IssueDateInfoHolder {

    @JvmStatic
    fun fromTorteNex(resource: Resource<List<Publication2>>): UiState<List<IssueDateInfo>> {
        val dates = resource.data?.map { IssueDateInfo(it) }
        return when (resource) {
            is Resource.Success -> UiState.Success(dates ?: emptyList(), resource.stale)
            is Resource.Error -> UiState.Error(resource.message, dates)
            else -> UiState.Loading(dates, resource.stale)
        }
    }
}
