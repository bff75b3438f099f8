package app.category

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.evsanor.pressreader.android.core.Service
import java.util.Date

sealed interface CategoryEvent {

    /**
     * Both cid and date may be null here.
     */
    data class OnPublicationOpen(val cid: String?, val date: Date?) : CategoryEvent

    data class OnCategoryOpen(val categoryEntity: PublicationCategoryEntity) : CategoryEvent

    data class OnBookOpen(val bookId: String) : CategoryEvent

    /**
     * service may be null here, while DownloadRequests.Params requires a non-null Service.
     */
    data class OnPublicationDownloadClick(
        val cid: String,
        val date: Date?,
        val service: Service?,
        val action: Int,
    ) : CategoryEvent
}
