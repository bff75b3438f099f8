package app.reader

/** The in-book search task, as the reader screen names it (built with the book's zip, encryption manifest and licence). */
typealias BookSearchCallable = SearchInBookTask
