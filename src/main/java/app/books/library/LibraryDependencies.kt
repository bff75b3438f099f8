/*
 * Bundles a CatalogRepository and a MyLibraryCatalog; every instance also creates its own separate
 * lock object.
 */
package app.books.library

import app.catalog4.CatalogRepository
import app.library.MyLibraryCatalog

class LibraryDependencies(
    val booksRepository: CatalogRepository,
    val myLibraryCatalog: MyLibraryCatalog
) {
    val lock = Any()

}
