package app.screen

/**
 * A books collection the catalog search can be limited to (sent by name in the search request).
 */
enum class BookScreen {
    featured,
    justadded,
    newreleases
}
