/*
 * Joins three lists in order: series, authors, then genres, keeping duplicates.
 */
package app.books.listeners

class ListMerger<T> : Function3<List<T>, List<T>, List<T>, List<T>> {
    override fun invoke(fromSeries: List<T>, fromAuthors: List<T>, byGenres: List<T>): List<T> =
            (fromSeries + fromAuthors) + byGenres
}
