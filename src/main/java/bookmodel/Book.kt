package bookmodel

/** The book model of the book screens: the catalog's book item under the name they import. */
typealias Book = app.books2.BookItem

/** One row of the details screen's "more books" list: a books section (series, author, genre). */
typealias BookListItem = app.books2.BookSection
