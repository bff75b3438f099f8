package app.publicationdata

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.HubItem

/**
 * Publications state data holder.
 */
data class PublicationData(
    val isSingleTitle: Boolean = false,
    val thumbnailUrl: String? = null,
    val filter: NewspaperFilter = NewspaperFilters.createAllFilter(),
    val newspapers: List<HubItem.Newspaper> = emptyList(),
    val issues: List<HubItem.Newspaper> = emptyList(),
    val latestIssues: HashMap<String, List<HubItem.Newspaper>> = hashMapOf()
)
