/*
 * Adds to BatchProcessor's batch operations an observable list of categories whose type equals any
 * of the given values.
 */
package app.catalog.dao;

import kotlinx.coroutines.flow.Flow;
import app.batch.BatchProcessor;
import app.catalog6.CatalogCategoryItem;

import java.util.List;

public interface PublicationCategoryDao extends BatchProcessor<CatalogCategoryItem> {
    Flow<List<CatalogCategoryItem>> getCategoriesByType(String... types);
}
