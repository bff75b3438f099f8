package publications.hub

import app.catalog.cache.LatestIssuesRepository
import app.ui2.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication2
import io.reactivex.Observable

/**
 * The first page of a publication's latest issues, as the issues screen requests them per cid: a
 * key not loaded yet starts its first page, and the first finished state (success or error) of the
 * key's issues is emitted once.
 */
fun LatestIssuesRepository.loadLatestIssues(key: Pair<Service, String>): Observable<Resource<List<Publication2>>> {
    val issues = getIssuesSubject(key)
    if (issues.value is Resource.Idle) {
        loadFirstPage(key, null)
    }
    return issues.filter { it !is Resource.Idle && it !is Resource.Loading }.take(1)
}
