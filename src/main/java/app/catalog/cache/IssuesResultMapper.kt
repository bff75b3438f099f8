package app.catalog.cache

import app.ui2.Resource
import app.ui2.getDataOrNull
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Publication2
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import java.util.Date
import kotlin.jvm.internal.Ref

/**
 * The issue-dates step of LatestIssuesRepository.fetchIssues: for the titles found (the
 * templates), the issue dates of the key's cids, paired with the templates for the completion
 * handler (IssueListUpdater). The sentinel list (the catalog was still empty) passes on with no
 * dates. A first page asks for the newest dates; a next page asks for dates up to the last loaded
 * date (several titles: skipping the issues of that date already held).
 */
class IssuesResultMapper(
    private val sentinel: ArrayList<Publication2>,
    private val previous: Resource<List<Publication2>>?,
    private val store: LatestIssuesRepository,
    private val key: Pair<Service, String>,
    private val firstPageOnly: Boolean
) : Function<List<Publication2>, SingleSource<Pair<List<IssueDateInfo>?, List<Publication2>>>> {

    override fun apply(templates: List<Publication2>): SingleSource<Pair<List<IssueDateInfo>?, List<Publication2>>> {
        if (templates === sentinel) {
            return Single.just(Pair<List<IssueDateInfo>?, List<Publication2>>(null, templates))
        }
        val endDate = Ref.ObjectRef<Date?>()
        endDate.element = if (firstPageOnly) null else store.lastLoaded[key]
        val cids = key.second.split(',')
        val fetcher = if (cids.size > 1) {
            val held = previous?.getDataOrNull().orEmpty()
            val skip = if (endDate.element == null) 0 else held.count { it.issueDate == endDate.element }
            MultiIssueDateFetcher(cids, endDate, store.isPaged, store, skip, key)
        } else {
            IssueDateFetcher(cids, key, store.isPaged, store, endDate)
        }
        @Suppress("UNCHECKED_CAST")
        return Single.fromCallable(fetcher).map { dates ->
            Pair<List<IssueDateInfo>?, List<Publication2>>(dates as List<IssueDateInfo>, templates)
        }
    }
}

/** The completion handler of a latest-issues load. */
typealias FetchCallback = IssueListUpdater

/**
 * The failure handler of a latest-issues load: the key's subject and the callback get an error
 * that keeps the data held before the load.
 */
class IssuesErrorHandler(
    private val previous: Resource<List<Publication2>>?,
    private val subject: io.reactivex.subjects.BehaviorSubject<Resource<List<Publication2>>>,
    private val callback: (Resource<List<Publication2>>) -> Unit,
    private val kind: Int
) : io.reactivex.functions.Consumer<Throwable> {
    override fun accept(t: Throwable) {
        val state: Resource<List<Publication2>> =
            if (previous != null) Resource.errorFrom(previous, "", true) else Resource.error("", true)
        subject.onNext(state)
        callback(state)
    }
}
