package bookmodel

/** One row of the details screen's "more books" list: a books section (series, author, genre). */
typealias BookListItem = app.books2.BookSection
