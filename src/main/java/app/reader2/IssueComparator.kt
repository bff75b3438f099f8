/*
 * Any id other than 0 or 1 uses the score ordering. Each branch casts both arguments, so items of
 * another type throw.
 */
package app.reader2

import java.util.Comparator
import app.library.LibraryItem
import app.ranking.RankedList
import app.scoring.ScoredItem

/**
 * Comparators chosen by [id]: library items newest first, ranked entries by key, scored items by descending score.
 */
class IssueComparator(val id: Int) : Comparator<Any> {
	override fun compare(obj1: Any, obj2: Any): Int {
		return  when (id) {
			0 -> {
				val i1 = obj1 as LibraryItem
				val i2 = obj2 as LibraryItem

				val t1 = i1.orderTime
				val t2 = i2.orderTime

				// The arguments are swapped so a larger orderTime sorts first. The timestamp
				// breaks a tie only when at least one orderTime is non-zero.
				var result = t2.compareTo(t1)
				if (result == 0) {
					if (t1 != 0L || t2 != 0L) {
						result = i2.getTimestamp().compareTo(i1.getTimestamp())
					}
				}

				if (result == 0) {
					val d1 = i1.issueDate
					val d2 = i2.issueDate

					val c1 = i1.issueTime
					val c2 = i2.issueTime

					// An issueTime of zero or less falls back to the timestamp. For example,
					// issueTime 0 with timestamp 500 compares as 500.
					result = (if (c2 <= 0) i2.getTimestamp() else c2)
						.compareTo(if (c1 <= 0) i1.getTimestamp() else c1)
					if (result == 0 && d2 != null && d1 != null) {
						result = d2.compareTo(d1)
					}
				}

				result
			}
			1 -> compareValues((obj1 as RankedList.Entry).key, (obj2 as RankedList.Entry).key)
			else -> {
				val a = obj1 as ScoredItem
				val b = obj2 as ScoredItem

				when {
					a.score() > b.score() -> -1
					a.score() < b.score() -> 1
					else -> 0
				}
			}
		}
	}
}
