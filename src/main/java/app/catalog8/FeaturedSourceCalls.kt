package app.catalog8

import app.featured.CategoryDataSource
import app.featured.FeaturedDataSource
import app.network.dto.RecommendedResponseDto
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import local.PublicationIndex
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// The featured sources are Java interfaces whose suspending members take the continuation as a parameter;
// these are their suspending forms as FeaturedCategoryRepository calls them.

internal typealias RecommendedPublicationsFlow = RecommendedCategoryFlow

internal typealias CatalogFeaturedDataRepository = FeaturedCategoryRepository

@Suppress("UNCHECKED_CAST")
internal suspend fun CategoryDataSource.loadGeneralCategory(params: GeneralCategoryApiParams): Result<RecommendedResponseDto> =
    suspendCoroutineUninterceptedOrReturn<Any?> { loadGeneralCategory(params, it) } as Result<RecommendedResponseDto>

internal suspend fun FeaturedDataSource.loadRecommended(items: List<PublicationIndex>): Any? =
    suspendCoroutineUninterceptedOrReturn { loadRecommended(items, it) }
