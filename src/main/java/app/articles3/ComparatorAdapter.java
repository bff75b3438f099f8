/*
 * Adapts a ComparatorFunction to java.util.Comparator by returning the int value of the Number it
 * yields for each pair.
 */
package app.articles3;

import java.util.Comparator;

public final class ComparatorAdapter implements Comparator {

	public final ComparatorFunction comparator;

	public ComparatorAdapter(ComparatorFunction comparator) {
		this.comparator = comparator;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		return ((Number) this.comparator.invoke(o1, o2)).intValue();
	}
}
