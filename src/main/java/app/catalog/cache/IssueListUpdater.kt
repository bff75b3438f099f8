/*
 * Turns a pair of parsed issue dates and title templates into one Newspaper per issue and pushes
 * the result into a BehaviorSubject and the callback. Each date clones a template and stamps it
 * with the issue's date and versions. A single title uses its first template, while a key of
 * comma-separated cids uses the template with the matching cid. A last-loaded date is recorded on
 * the repository for paging. A refresh replaces the subject's value, and a later page is appended.
 * If the repository had flagged a cache hit for the key, the flag is cleared and getIssues runs
 * again.
 */
package app.catalog.cache

import io.reactivex.subjects.BehaviorSubject
import app.ui2.Resource
import app.ui2.getDataOrNull
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Newspaper
import org.joda.time.DateTime
import java.util.Date
import kotlin.math.min

class IssueListUpdater(
        private val store: LatestIssuesRepository,
        private val key: Pair<Service, String>,
        private val sentinel: ArrayList<Newspaper>,
        private val refresh: Boolean,
        private val callback: (Resource<List<Newspaper>>) -> Unit,
        private val fallback: Resource<List<Newspaper>>?,
        private val target: BehaviorSubject<Resource<List<Newspaper>>>
) : (Pair<List<IssueDateInfo>?, List<Newspaper>>) -> Unit {
    override fun invoke(result: Pair<List<IssueDateInfo>?, List<Newspaper>>) {
        // Read on entry, so the re-fetch at the end depends on the flag as it stood before this
        // update.
        val isCacheHit = store.issuesCacheHit[key]?:false
        val (torteNexList, pubs) = result
        // A null date list, or the sentinel list compared by identity, means nothing to build: a
        // refresh then reports Idle, and otherwise the fallback, if any, is re-emitted.
        if (torteNexList != null && pubs !== sentinel) {
            // Unpaged results are capped at cacheTtl entries, e.g. cacheTtl 5 with 8 dates builds
            // 5 issues.
            val dataSize = if (store.isPaged) torteNexList.size else min(store.cacheTtl, torteNexList.size)
            val template2 = pubs.firstOrNull()
            val hit: List<Newspaper> = if (dataSize <= 0 || template2 == null) {
                emptyList()
            } else {
                val isMultiSelected = key.second.contains(',')
                val lastCacheLoadedDate: Date? = torteNexList.lastOrNull()?.date

                if (lastCacheLoadedDate != null) {
                    // A single title stores the date one day before its last loaded issue
                    if (!isMultiSelected) {
                        val dateTime = DateTime(lastCacheLoadedDate)
                        // Subtracts one day through the chronology, so a last issue on the 10th
                        // stores the 9th.
                        val dt = dateTime.chronology.days().add(dateTime.millis, -1)
                        val earlierDateTime: DateTime = if (dt != dateTime.millis) {
                            DateTime(dt, dateTime.chronology)
                        } else dateTime
                        store.lastLoaded[key] = earlierDateTime.toDate()
                    }
                    else store.lastLoaded[key] = lastCacheLoadedDate
                }


                val updatedTemplates: MutableList<Newspaper> = mutableListOf()
                for (i in 0..dataSize - 1) {
                    val idInfo = torteNexList[i]
                    val template = if (!isMultiSelected) template2 else pubs.firstOrNull { pub ->
                        pub.cid == idInfo.cid
                    }
                    template?.let { latestTemplate ->
                        if (latestTemplate.parent != null && i == 0) {
                            updatedTemplates.add(latestTemplate.parent!!.clone() as Newspaper)
                            latestTemplate.parent = null
                        }
                        val latestPub = latestTemplate.clone() as Newspaper
                        latestPub.issueDate = idInfo.date
                        latestPub.issueVersion = idInfo.issueVersion
                        latestPub.expungeVersion = idInfo.expungeVersion
                        updatedTemplates.add(latestPub)
                    }

                }
                updatedTemplates
            }

            Resource.Success(hit, false).let { resource ->
                if(refresh) {
                    target.onNext(resource)
                }
                else {
                    val currentValue = target.value
                    val newList = mutableListOf<Newspaper>()
                    newList.addAll(currentValue?.getDataOrNull()?: emptyList())
                    newList.addAll(resource.data)
                    // The second argument is true only when this page exactly filled pageSize and
                    // was not empty.
                    target.onNext(Resource.Success(newList, !refresh && (resource.data.size == store.pageSize && resource.data?.isNotEmpty() == true)))
                }
                callback(resource)
            }
        } else if(refresh) {
            callback(Resource.Idle(false))
        } else {
            fallback?.let(target::onNext)
        }

        if (isCacheHit) {
            store.issuesCacheHit.remove(key)
            store.getIssues(key, callback)
        }
    }
}
