/*
 * Declares storage for recently read items: batch inserts plus a Flow of the stored list.
 */
package app.catalog.dao;

import app.batch.BatchProcessor;

import entity.RecentlyReadItem;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface NorviRenDao extends BatchProcessor<RecentlyReadItem> {
    Flow<List<RecentlyReadItem>> observeNorviRen();
}
