package bookmodel

/** The book model of the book screens: the catalog's book item under the name they import. */
typealias Book = app.books2.BookItem
