/*
 * Works as a two-argument comparator that ranks publications by the position of their cid in a
 * list held in payload.
 */
package catalog3

import com.evsanor.pressreader.android.core.catalog.Publication2

class MultiFunction(
    val kind: Int,
    val payload: Any?,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> {
                val first = p1 as Publication2
                val second = p2 as Publication2
                // Example: with order [x, y], x ranks before y. A cid that is not in the list gets
                // -1 and sorts first, and a null payload makes every pair compare as equal.
                val order = payload as List<String>?
                (order?.indexOf(first.cid) ?: -1).compareTo(order?.indexOf(second.cid) ?: -1)
            }

            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
