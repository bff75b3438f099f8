package app.catalog2;

import items.ContentItem;

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType;

import java.io.Serializable;
import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.Flow;

/**
 * init and tryToLoadMore take a continuation and may return the coroutine suspension marker
 * instead of a result.
 */
public interface PublicationsCatalogUseCase {

    Object init(ContinuationImpl continuation);

    Serializable tryToLoadMore(PublicationCategoryType publicationCategoryType, int i3, ContinuationImpl continuation);

    PublicationsCombineFlow getState();

    Flow<List<ContentItem>> observePublications(PublicationCategoryType publicationCategoryType);
}
