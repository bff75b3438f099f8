package app.categories;

import app.catalog8.RecommendedCategoryFlow;
import app.repository.RecommendedRepository.RecommendedSourceFlow;

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Only fetchRecommended takes a continuation; the flow and source getters return immediately.
 */
public interface RecommendedCategoryRepository {
    Object fetchRecommended(ContinuationImpl continuation);

    RecommendedCategoryFlow getRecommendedFlow(final PublicationCategoryType.RecommendedCategory category);

    RecommendedSourceFlow getRecommendedSource();
}
