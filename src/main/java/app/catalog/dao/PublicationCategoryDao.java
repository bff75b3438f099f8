package app.catalog.dao;

import kotlinx.coroutines.flow.Flow;
import app.batch.BatchProcessor;
import app.catalog6.CatalogCategoryItem;

public interface PublicationCategoryDao extends BatchProcessor<CatalogCategoryItem> {
    /**
     * Emits the categories whose categoryType matches any of the given types.
     */
    Flow getCategoriesByType(String... types);
}
