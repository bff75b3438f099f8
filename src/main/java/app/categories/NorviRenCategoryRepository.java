package app.categories;

import app.catalog8.NorviRenCategoryFlow;
import app.repository.NorviRenRepository.NorviRenFlow;

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * fetchNorviRen and loadNorviRenPage take a continuation and return Object; the other two
 * members return flows directly.
 */
public interface NorviRenCategoryRepository {
    Object fetchNorviRen(ContinuationImpl continuation);

    Object loadNorviRenPage(final PublicationCategoryType.NorviRenCategory category, int i, ContinuationImpl continuation);

    NorviRenFlow getNorviRenSource();

    NorviRenCategoryFlow getNorviRenFlow(final PublicationCategoryType.NorviRenCategory category);
}
