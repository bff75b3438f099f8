/*
 * Orders three kinds of items chosen by type: products by price, sort entries by key, and anything
 * else as scopes by URI string.
 */
package app.paymentflow.ui

import app.sorting.SortList
import com.google.android.gms.common.api.Scope
import com.evsanor.pressreader.android.iap.IapProduct

class ItemComparator(private val type: Int) : Comparator<Any> {
	override fun compare(first: Any?, second: Any?): Int {
		when (type) {
			// The arguments are swapped, so higher prices sort first: with prices 5 and 3, the
			// product priced 5 comes first.
			0 -> return compareValues((second as IapProduct).price, (first as IapProduct).price)
			1 -> return compareValues((first as SortList.SortEntry).key, (second as SortList.SortEntry).key)
			else -> return (first as Scope).scopeUri.compareTo((second as Scope).scopeUri)
		}
	}
}
