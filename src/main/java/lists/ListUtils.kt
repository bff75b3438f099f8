package lists

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

object ListUtils {

    /** The list as an immutable list (the same instance when it already is one). */
    @JvmStatic
    fun <T> wrap(list: List<T>): ImmutableList<T> = list.toImmutableList()

    /** The highlights as an immutable list (a replica page's selection rects). */
    @JvmStatic
    fun toHighlightList(list: List<app.reading.geometry.PageHighlight>): ImmutableList<app.reading.geometry.PageHighlight> = list.toImmutableList()
}
