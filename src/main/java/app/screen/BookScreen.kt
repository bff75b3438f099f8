package app.screen

import app.books.search.SearchFlag

/** The book collection a books screen shows (featured, just added, new releases): the search flag. */
typealias BookScreen = SearchFlag
