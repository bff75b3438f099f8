package app.featured2

import app.ui2.Resource
import catalog4.DocumentState
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import kotlinx.coroutines.flow.Flow

/**
 * Source of featured and hot-spot publications.
 */
interface FeaturedContentRepository {

    val featuredPublicationsFlow: Resource<List<DocumentState>>

    /**
     * Loads the hotspot's featured publications once; [action] runs when the load state changes.
     */
    suspend fun getHotSpotFeaturedPublications(action: (() -> Unit)?): Flow<Result<Unit>>

    val stateFlow: Flow<Any?>

    fun getPublicationEntry(id: Int): Flow<Any?>

    fun getPublication(id: Int): DocumentState.Document2?

    val hotSpotPublications: List<DocumentState.Document2>

    fun getFilteredPublications(filter: NewspaperFilter): List<DocumentState.Document2>

    fun clear()
}
