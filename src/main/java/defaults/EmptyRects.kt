package defaults

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

object EmptyRects {

    /** No highlight rectangles: the page has no usable bounds. */
    @JvmField
    val empty: ImmutableList<Nothing> = persistentListOf()

    /** The same empty list (the replica tap handlers' name). */
    @JvmField
    val EMPTY: ImmutableList<Nothing> = empty
}
