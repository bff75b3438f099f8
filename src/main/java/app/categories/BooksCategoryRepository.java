package app.categories;

import app.flow.CatalogUiState;
import app.flow.FlowSource;
import app.flow.SimpleType;

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * fetchBooksCategory is the only member that takes a continuation and may suspend; the rest return
 * flows or state directly.
 */
public interface BooksCategoryRepository {
    FlowSource getBooksFeed();

    SimpleType getBooksPagingSource(final PublicationCategoryType.BooksCategory category);

    Object fetchBooksCategory(final PublicationCategoryType.BooksCategory category, ContinuationImpl continuation);

    SimpleType getBooksCategoryFlow(final PublicationCategoryType.BooksCategory category);

    CatalogUiState getBooksFilters();

    FlowSource getFilters();
}
