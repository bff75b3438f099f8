/*
 * Declares a source of observable publication queries and a merge step. The merge batch-inserts
 * publications and then links each one to every given id through category-reference entries.
 */
package app.catalog.dao

import app.batch.BatchProcessor
import entity.Publication2
import entity.PublicationCategoryRef as ReadingListEntry
import kotlinx.coroutines.flow.Flow as ObservableData

interface ReadingListSource : BatchProcessor<Publication2> {
    fun observeItems(cids: List<String>?): ObservableData<List<Publication2>>
    fun observeItemsAt(categoryIds: List<Long>?, limit: Int): ObservableData<List<Publication2>>
    fun observeAllItems(): ObservableData<List<Publication2>>

    // Processes the items, then saves one entry per item for every given id.
    suspend fun mergeItems(items: ArrayList<Publication2>, publicationIds: List<Long>) {
        insertAll(*items.toTypedArray())
        publicationIds.forEach { publicationId ->
            val itemsToAdd = ArrayList<ReadingListEntry?>(items.size)
            items.forEach { item ->
                itemsToAdd.add(
                    ReadingListEntry(item.id, publicationId)
                )
            }
            // Called once per id, so 3 ids and 4 items give 3 calls of 4 entries each. No ids
            // means no calls.
            saveItems(itemsToAdd)
        }
    }

    suspend fun saveItems(items: ArrayList<ReadingListEntry?>?)
}
