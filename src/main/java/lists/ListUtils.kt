package lists

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

object ListUtils {

    /** The list as an immutable list (the same instance when it already is one). */
    @JvmStatic
    fun <T> wrap(list: List<T>): ImmutableList<T> = list.toImmutableList()
}
