/*
 * Sorts categories by ascending order field, lowest order first.
 */
package catalog3

class CategoryOrderComparator : Comparator<Category> {
    override fun compare(o1: Category, o2: Category): Int {
        return o1.order.compareTo(o2.order)
    }
}
