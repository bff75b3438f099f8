package books

/**
 * A catalog book as the book cover cells (app.localstore.BookItem) take it: the catalog's book
 * item.
 */
typealias Book = app.books2.BookItem
