/*
 * Runs one of two blocking loads chosen by type: type 0 returns the items of the catalog fetched
 * for a Service, and any other type clears the library view model's selection and item list, then
 * returns its catalog items sorted by BookItemComparator, kept to those whose cid equals query
 * when query is set.
 */
package app.catalog.cache

import app.library.LibraryItem
import app.library3.BookItemComparator
import app.library3.MyLibraryViewModel
import catalog3.CatalogManager
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable

class CatalogTaskCallable(private val type: Int, private val data : Any) : Callable<Any> {
    override fun call(): Any {
        return when (type) {
            0 -> CatalogManager.getCatalog(data as Service, false).items
            else -> {
                (data as MyLibraryViewModel).also {
                    it.selectedItems.clear()
                    it.itemList.clear()
                }.run {
                    myLibraryCatalog.items
                        .filterNot {
                            query != null &&  (it as LibraryItem).cid != query
                        }
                        .sortedWith(BookItemComparator())
                }

            }
        }
    }
}
