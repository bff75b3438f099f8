package app.catalog

// Maps a list index to the value the mapper gives for the item at that index.
class IndexedListFunction(
    val mapper: NullFunction,
    val items: List<Any?>
) : Function1<Int, Any?> {

    override fun invoke(
        i: Int,
    ): Any? {

        // Throws IndexOutOfBoundsException when i lies outside items.
        val item = items[i]

        return mapper(item)
    }

}
