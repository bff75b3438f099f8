package app.analytics3

/**
 * Analytics of books. CompositeAnalyticsTracker hands these events only to the trackers that
 * implement this interface; every event has an empty default.
 */
interface BooksAnalyticsTracker {

    fun onBooksOpened() {}

    fun onBookOpened(index: Int, bookId: String?, title: String?) {}

    fun onBookClosed(index: Int, bookId: String?, title: String?) {}

    fun trackBookRead(id: Int, text: String, productType: String) {}

    fun trackBookOrder(id: Int, text: String, productType: String) {}

    fun trackBookLimitMessage() {}
}
