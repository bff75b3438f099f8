/*
 * Sealed set of four outcomes for the category screen; PublicationOpen allows a null cid, while
 * IssueOpen requires one and adds an optional Service and an Int action.
 */
package app.category

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.evsanor.pressreader.android.core.Service
import java.util.Date

sealed interface CategoryEvent {

    data class PublicationOpen(val cid: String?, val date: Date?) : CategoryEvent

    data class CategoryOpen(val categoryEntity: PublicationCategoryEntity) : CategoryEvent

    data class BookOpen(val bookId: String) : CategoryEvent

    data class IssueOpen(
        val cid: String,
        val date: Date?,
        val service: Service?,
        val action: Int,
    ) : CategoryEvent
}
