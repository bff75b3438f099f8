package app.tortenex

import app.ui2.Resource
import app.ui2.UiState
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Publication2

/** Turns the latest-issues repository's state into the issue dates a title's calendar shows. */
object IssueDateInfoHolder {

    /**
     * The repository's snapshot of a title's latest issues ([Resource] of its issues as Publication2) as the
     * loader's state of their issue dates (one IssueDateInfo per issue: cid, date, version). Idle (nothing
     * asked yet) shows as loading.
     */
    @JvmStatic
    fun fromTorteNex(resource: Resource<List<Publication2>>): UiState<List<IssueDateInfo>> = when (resource) {
        is Resource.Idle -> UiState.Loading(null, resource.stale)
        is Resource.Loading -> UiState.Loading(resource.data?.map { IssueDateInfo(it) }, resource.stale)
        is Resource.Success -> UiState.Success(resource.data.map { IssueDateInfo(it) }, resource.stale)
        is Resource.Error -> UiState.Error(resource.message, resource.data?.map { IssueDateInfo(it) })
    }
}
