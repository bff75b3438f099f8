/*
 * Declares a source of observable favorites and a per-category flag whose sync loads stored
 * favorites before batch-inserting new ones.
 */
package app.catalog.dao

import app.batch.BatchProcessor
import app.favorites.Favorite
import kotlinx.coroutines.flow.Flow as ObservableData

interface FavoritesSource : BatchProcessor<Favorite> {
    val favorites: ObservableData<List<Favorite>?>
    fun observeCategory(categoryId: String): ObservableData<Boolean?>
    suspend fun loadFavorites()

    // Loads the stored favorites first, then processes the given ones.
    suspend fun syncFavorites(favorites: ArrayList<Favorite>) {
        loadFavorites()
        // The spread turns the list into the vararg that insertAll takes.
        insertAll(*favorites.toTypedArray())
    }
    suspend fun updateFavorite(categoryId: String)
}
