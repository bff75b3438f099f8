package app.books.search

/**
 * A collection of the book catalog that a search is limited to (sent in the search request's
 * "collections"): the featured books, the books just added, the new releases.
 */
enum class SearchFlag {
    featured,
    justadded,
    newreleases
}

/** The book collection a featured-books fetch asks for: the search flag of the same name. */
typealias BookCollectionType = SearchFlag
