/*
 * Fills each given bundle with the publications it references, taken from the local repository for
 * one service. It also copies date, title and frequency onto the bundle's publication info
 * entries. It works only when the repository holds anything for that service. First it gathers
 * every referenced id, then one query loads the matching newspapers, and then a second pass over
 * the bundles links them. It returns true when any id was gathered.
 */
package app.bundles

import app.di5.AppContainer
import catalog3.CatalogManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager
import java.util.concurrent.Callable

class CatalogLoader : Callable<Boolean> {

    private val service: Service
    private val owner: BundleSyncManager
    private val bundleList: List<Bundle>

    constructor(service: Service, owner: BundleSyncManager, bundleList: List<Bundle>) {
        this.service = service
        this.owner = owner
        this.bundleList = bundleList
    }

    override fun call(): Boolean {
        if (AppContainer.instance.bookRepository.countByServices(listOf(this.service)) > 0) {
            // The LinkedHashMap removes ids shared across bundles and keeps first-seen order; null
            // marks an id not yet found locally.
            val identifierMap = LinkedHashMap<String, Publication2?>()
            val iterator = this.bundleList.iterator()

            while (iterator.hasNext()) {
                // Ids are gathered from publicationIds, but linking looks up publicationInfos, so
                // only ids listed here can ever be matched.
                val bundleInfoIterator = iterator.next().publicationIds.iterator()

                while (bundleInfoIterator.hasNext()) {
                    identifierMap[bundleInfoIterator.next()] = null
                }
            }

            val newspaperFilter = NewspaperFilters.createAllFilter()
            newspaperFilter.setServices(this.service)
            newspaperFilter.cidList = identifierMap.keys.toList()

            val publications =
                AppContainer.instance.bookRepository.queryNewspapers(newspaperFilter, null)

            val publicationIterator = publications.iterator()

            while (publicationIterator.hasNext()) {
                val publication = publicationIterator.next()
                identifierMap[publication.cid] = publication
            }

            val bundleIterator = this.bundleList.iterator()

            while (bundleIterator.hasNext()) {
                val bundle = bundleIterator.next()
                val bundlePublications = bundle.publicationInfos.iterator()

                while (bundlePublications.hasNext()) {
                    val publicationInfo = bundlePublications.next()
                    val publication = identifierMap[publicationInfo.publicationId]

                    if (publication != null) {
                        // Items are appended, so running twice on the same bundles adds the
                        // publications again.
                        bundle.items.add(publication)

                        publication.issueDate?.let { issueDate ->
                            publicationInfo.date = issueDate
                        }

                        publication.title?.let { title ->
                            publicationInfo.publicationName = title
                        }

                        publicationInfo.variant = Publication2.parseFrequency(publication.schedule)
                    }
                }
            }

            // True even when no publication was found, as long as the bundles named at least one
            // id.
            if (identifierMap.isNotEmpty()) {
                return true
            }
        }

        return false
    }
}
