/*
 * Defines the events the catalog sends out through the view model's load-more channel: opening a
 * category, the books catalog, tabbed search, a publication or a book, and tapping download on a
 * publication.
 */
package app.catalog

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.evsanor.pressreader.android.core.Service
import java.util.Date

interface CatalogEvent {
    data class OnCategoryOpen(val categoryEntity: PublicationCategoryEntity) : CatalogEvent

    data object OnBooksCatalogOpen : CatalogEvent {
        override fun toString(): String {
            return "OnBooksCatalogOpen"
        }
    }

    data object OpenTabbedSearch : CatalogEvent {
        override fun toString(): String {
            return "OpenTabbedSearch"
        }
    }

    /**
     * Both fields are nullable. They are filled from a clicked publication item's cid and latest
     * issue date.
     */
    data class OnPublicationOpen(val cid: String?, val date: Date?) : CatalogEvent

    /**
     * action holds the download-action code picked from the issue's current download state.
     * service is the view model's active service at the moment of the click and may be null.
     */
    data class OnPublicationDownloadClick(val cid: String, val date: Date?, val service: Service?, val action: Int) : CatalogEvent
    data class OnBookOpen(val bookId: String) : CatalogEvent
}
