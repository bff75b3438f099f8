/*
 * Collection helpers: an order-preserving union of two collections, and a filter that copies the
 * non-null, non-Empty filter items into an ItemList.
 */
package collections

import filters.FilterItem
import lists.ItemList

// Reuses the first collection when it is already a LinkedHashSet instead of copying it.
fun <T> union(
    collection1: Collection<T>?,
    collection: Collection<T>
): Collection<T>? {
    // An empty second collection returns the first unchanged, even null. union(null, [a]) returns
    // the second collection itself.
    if (collection.isEmpty()) return collection1
    if (collection1 == null) return collection
    // The caller's set is changed in place. Otherwise, [a,b,a] and [b,c] yield a new set {a,b,c}
    // in first-seen order.
    if (collection1 is LinkedHashSet<T>) {
        collection1.addAll(collection)
        return collection1
    }
    val linkedHashSet = LinkedHashSet<T>(collection1)
    linkedHashSet.addAll(collection)
    return linkedHashSet
}

fun filterValid(list: ArrayList<FilterItem?>): ItemList<FilterItem> {
    val result = ItemList<FilterItem>()
    for (align in list) {
        if (align != null && align != FilterItem.Empty) {
            result.add(align)
        }
    }
    return result
}
