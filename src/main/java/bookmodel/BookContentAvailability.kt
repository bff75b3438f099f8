package bookmodel

/** How the user can get a book's content (the access check's outcome); the details screen picks its buttons from it. */
typealias BookContentAvailability = app.books2.BookAccessState
