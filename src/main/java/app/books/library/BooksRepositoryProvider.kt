/*
 * Carries one CatalogRepository instance, readable through the immutable booksRepository property
 * and nothing else.
 */
package app.books.library

import app.catalog4.CatalogRepository

class BooksRepositoryProvider(
    val booksRepository: CatalogRepository
)
