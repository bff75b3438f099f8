package app.categories;

import app.catalog.ui.CollectorWrapper;
import app.repository.GeneralRepository.CategoryButtonsFlow;
import app.repository.GeneralRepository.CategoryEntitiesFlow;
import app.repository.GeneralRepository.CategoryRecordsFlow;
import app.repository.GeneralRepository.MagazinesFlow;
import app.repository.GeneralRepository.NewspapersFlow;

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * fetchGeneral and loadGeneralPage take a continuation and return Object. The six getters each
 * return a distinct flow type, so assigning one to the wrong type fails at compile time.
 */
public interface GeneralCategoryRepository {
    Object fetchGeneral(ContinuationImpl continuation);

    CategoryButtonsFlow getGeneralSource();

    CollectorWrapper getGeneralFlow(final PublicationCategoryType.GeneralCategory category);

    CategoryRecordsFlow getGeneralFlowSource();

    Object loadGeneralPage(final PublicationCategoryType.GeneralCategory category, int i, ContinuationImpl continuation);

    MagazinesFlow getGeneralPagingSource();

    CategoryEntitiesFlow getGeneralRefreshSource();

    NewspapersFlow getGeneralErrorSource();
}
