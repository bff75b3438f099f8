/*
 * Turns a loaded newspaper list into a Single for the latest-issues step, keyed by a pair whose
 * second part holds comma-separated tags. The untouched placeholder input, or an empty list,
 * short-circuits to a pair whose first value is null. When an earlier resource exists, issues are
 * fetched on the io scheduler by MultiTagIssuesFetcher for several tags, or by IssueDateFetcher
 * for one. That result is then mapped together with the newspapers. With no earlier resource it
 * returns null.
 */
package app.catalog.cache

import app.callbacks4.FunctionDispatcher
import app.listeners.DispatchFunction
import app.ui2.Resource
import com.evsanor.pressreader.android.core.catalog.Publication2
import java.util.Date
import kotlin.jvm.internal.Ref

class NewspaperListMapper(
    val input: ArrayList<Publication2>,
    val existing: Resource<*>?,
    val repository: LatestIssuesRepository,
    val key: Pair<Int, String>,
    val forceReload: Boolean
) : (List<Publication2>) -> io.reactivex.Single<*>? {


    override fun invoke(newspapers: List<Publication2>): io.reactivex.Single<*>? {
        // An identity check: only the exact input instance counts as nothing loaded.
        if (newspapers === input) {
            return io.reactivex.Single.just(Pair(null, input))
        }
        if (newspapers.size == 0) {
            return io.reactivex.Single
                .just(Pair(null, emptyList<Publication2>()))
        }
        if (existing != null) {
            val lastIssueDate = Ref.ObjectRef<Date>()
            // Unless forceReload is set, the last loaded date for this key is passed on. It stays
            // unset when the repository has none.
            if (!forceReload) {
                val date = repository.lastLoaded[key]
                if (date != null) {
                    lastIssueDate.element = date
                }
            }

            val tags = key.second
            // For example, "a,b" gives two tags and the multi-tag path, while "a" gives a
            // one-element list.
            val tagList = if (tags.contains(',')) tags.split(',') else listOf(tags)

            val issuesByTagList: io.reactivex.Single<*>
            if (tagList.size > 1) {
                // Number of loaded issues sharing the date of the last one
                var tagsCount = 0
                // Counts over the earlier data, not over newspapers; dates [d1, d2, d2] give 2.
                // The loop has no break, so an earlier item with the same date also counts. Null
                // or empty data gives 0.
                val r = existing.data as List<Publication2>?
                if (r != null && r.isNotEmpty()) {
                    val issueDate = r.last().issueDate
                    for (item in r.asReversed()) {
                        if (item.issueDate == issueDate) {
                            tagsCount++
                        }
                    }
                }
                val func = MultiTagIssuesFetcher(tagList, lastIssueDate, forceReload, repository, tagsCount, key)
                issuesByTagList = io.reactivex.internal.operators.single.SingleFromCallable<Any?>(func)
            } else {
                val func = IssueDateFetcher(tagList, key, forceReload, repository, lastIssueDate)
                issuesByTagList = io.reactivex.internal.operators.single.SingleFromCallable(func)
            }
            // The fetch is subscribed on io, so the following map also runs on that io thread.
            val subscribed = issuesByTagList.subscribeOn(io.reactivex.schedulers.Schedulers.io())

            val func2 = DispatchFunction(10, newspapers)
            val func3 = FunctionDispatcher(15, func2)
            return io.reactivex.internal.operators.single.SingleMap(subscribed, func3)
        }
        // Without an earlier resource there is no Single, and the caller gets null.
        return null
    }

}
