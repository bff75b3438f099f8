/*
 * Wraps one untyped value whose real type depends on the constructor: a LongList, a map, or
 * whatever is passed in directly. Each member casts the value to the type it needs, so a member
 * works only when the value has that type, such as an ArrayList of Section for items or a
 * DelegateHolder for dispatch.
 */
package core

import androidx.collection.LongList
import androidx.collection.MutableLongList
import androidx.collection.mutableLongListOf
import builder.MultiSectionList
import sections.SectionBuilder
import builder.SingleSectionList
import delegate.Delegate
import delegate.DelegateHolder
import delegate.PendingAction
import java.util.ArrayList
import section.Section

public class ListHolder(public val value: Any?) :
    SectionSource {

    /**
     * A null array gives an empty list, otherwise its elements are copied into a new list.
     */
    constructor(ls: LongArray?) : this(value = ls.fillLongs())
    constructor(ms: Int) : this(value = newMap(ms))

    public override val items: List<Section>
        get() = value as ArrayList<Section>

    public override val isSingle: Boolean
        get() = items.size == 1 && items[0].expanded

    public override fun build(): SectionBuilder {
        // Only the first section's expanded flag picks the builder, so an empty list throws
        // IndexOutOfBoundsException.
        return if (items[0].expanded) {
            SingleSectionList(sections = items)
        } else {
            MultiSectionList(sections = items)
        }
    }

    public fun dispatch(delegate: Delegate?) {
        val holder = value as DelegateHolder
        // The delegate is assigned before the queued actions run, and the queue is cleared only
        // after all of them have run.
        holder.delegate = delegate
        val iterator = holder.pendingActions.iterator()
        while (iterator.hasNext()) {
            (iterator.next() as PendingAction).run()
        }
        holder.pendingActions.clear()
    }

    companion object {
        @JvmStatic
        fun joinKey(first: Int, second: Int, suffix: String?): String {
            // For example, joinKey(1, 2, "a") gives "1-2-a", and a null suffix gives "1-2-null".
            return "$first-$second-$suffix"
        }

        private fun newMap(ms: Int): Any {
            // A size of 4 gives a HashMap; any other value gives a LinkedHashMap, which keeps
            // insertion order.
            return when (ms) {
                4 -> {
                    val map = HashMap<Any?, Any?>()
                    // a second map is created but not kept
                    HashMap<Any?, Any?>()
                    map
                }
                else -> LinkedHashMap<Any?, Any?>()
            }
        }


        private fun LongArray?.fillLongs(): LongList {
            val ls = if (this == null) {
                MutableLongList()
            } else {
                mutableLongListOf(*this)
            }

            return ls
        }
    }
}
