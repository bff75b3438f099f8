/*
 * List item keyed only by an integer id, used by the diffing list to match rows. Both the identity
 * check and the content check compare just the id. Two items with equal ids therefore count as the
 * same row and as unchanged.
 */
package app.listing

import app.recycler2.DiffItem
import app.util.listsEqual

class IdKeyed(val id: Int) : ListItemKind {
    override fun isSameKind(other: DiffItem?): Boolean {
        val keys = arrayOf<(IdKeyed) -> Any?>({ it.id })
        if (other is IdKeyed) {
            val key = keys[0]
            val first = key(this)
            val second = key(other)
            // id is an Int, so the List branch never applies and this check comes down to id
            // equality.
            if (if (first is List<*>) second is List<*> && listsEqual(first, second) else key(this) == key(other)) {
                return true
            }
        }
        return false
    }

    override fun isItemOfKind(container: Any?): Boolean {
        val keys = arrayOf<(IdKeyed) -> Any?>({ it.id })
        if (container !is IdKeyed) {
            return false
        }
        // Lists are compared by content, other values with equals.
        for (key in keys) {
            val first = key(this)
            val second = key(container)
            if (first is List<*>) {
                if (second !is List<*> || !listsEqual(first, second)) {
                    return false
                }
            } else if (key(this) != key(container)) {
                return false
            }
        }

        return true
    }
}
