package app.database

import com.evsanor.pressreader.android.core.catalog.Publication2

/**
 * The kinds of catalog content a newspaper query can be limited to (NewspaperFilter.types), each
 * with the publication types stored for it.
 */
enum class ContentType(vararg val publicationTypes: Publication2.PublicationType) {
    /** Newspapers and magazines. */
    PUBLICATION(Publication2.PublicationType.Newspaper, Publication2.PublicationType.Magazine)
}
