/*
 * Provides the recommended category and its publications from local storage, and refreshes that
 * storage from the remote source. observeSection emits a recommended category entry whenever the
 * stored featured list is non-empty, and null otherwise. observePublications passes the same
 * stored list to a publications flow, dropping consecutive equal lists. Both flows read only what
 * fetchRecommended has written: it stores the ordered id index first and then saves the
 * publication records.
 */
package app.catalog8

import kotlinx.coroutines.flow.distinctUntilChanged
import app.categories.RecommendedCategoryRepository
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import com.evsanor.pressreader.android.R
import app.catalog.data.CatalogLocalDataSource
import app.featured.CategoryDataSource
import app.featured.FeaturedDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import local.FeaturedEntity
import local.PublicationIndex
import catalog.publications.PublicationItemLocalDtoMapper
import app.mapping.BookDetailsMapper
import app.ui2.ResourceStrings
import app.network.dto.RecommendedResponseDto

internal class FeaturedCategoryRepository(
    private val featuredLocalDataSource: FeaturedDataSource,
    private val featuredRemoteDataSource: CategoryDataSource,
    private val publicationLocalDataSource: CatalogLocalDataSource,
    val publicationItemLocalDtoMapper: PublicationItemLocalDtoMapper,
    private val publicationEntityMapper: BookDetailsMapper,
    private val resourceManager: ResourceStrings
) : RecommendedCategoryRepository {

    /**
     * Built once per repository and returned to every caller of observeSection; each collect call
     * still creates its own collector over the local recommended flow.
     */
    private val recommendedSource: Flow<PublicationCategoryEntity?> =
        RecommendedCategoryFlow(featuredLocalDataSource.recommended, this)

    override fun observeSection(): Flow<PublicationCategoryEntity?> = recommendedSource

    override fun observePublications(categoryType: PublicationCategoryType.RecommendedCategory): RecommendedPublicationsFlow {
        // distinctUntilChanged stops equal consecutive featured lists from re-triggering the
        // publications flow; the section flow above has no such filter.
        return RecommendedPublicationsFlow(featuredLocalDataSource.recommended.distinctUntilChanged(), this)
    }

    override suspend fun fetchRecommended() {
        // A failed load returns early without writing anything, so the previously stored
        // recommendations are left in place.
        val response = (featuredRemoteDataSource.loadGeneralCategory(GeneralCategoryApiParams()) as Result<RecommendedResponseDto>)
            .getOrNull()?.let { response ->
                publicationEntityMapper.mapItems(response.items.map { it.data })
            } ?: return
        // Pairs each publication's cid with its position; for example, cids A, B, C become (A,0),
        // (B,1), (C,2), so the stored order follows the server's order.
        val recommendedIdIndexes = response.mapIndexed { index, publication -> PublicationIndex(publication.cid, index) }

        featuredLocalDataSource.loadRecommended(recommendedIdIndexes)
        val publicationLocalDto = publicationItemLocalDtoMapper.toLocalDtos(response)
        publicationLocalDataSource.savePublications(publicationLocalDto)

    }

    private class RecommendedCategoryFlow(
        private val baseFlow: Flow<List<FeaturedEntity>>,
        private val repository: FeaturedCategoryRepository,
    ) : Flow<PublicationCategoryEntity?> {
        override suspend fun collect(collector: FlowCollector<PublicationCategoryEntity?>) {
            baseFlow.collect(RecommendedCategoryCollector(collector, repository))
        }
    }

    private class RecommendedCategoryCollector(
        private val collector: FlowCollector<PublicationCategoryEntity?>,
        private val repository: FeaturedCategoryRepository,
    ) : FlowCollector<List<FeaturedEntity>> {
        override suspend fun emit(value: List<FeaturedEntity>) {
            // A non-empty featured list yields a titled category with default params; an empty
            // list emits null.
            val category = if (value.isNotEmpty()) PublicationCategoryEntity(
                title = repository.resourceManager.getString(R.string.recommended),
                type = PublicationCategoryType.RecommendedCategory(GeneralCategoryApiParams())
            ) else null
            collector.emit(category)
        }
    }
}
