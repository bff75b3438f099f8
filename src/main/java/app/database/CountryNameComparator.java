/*
 * Compares Country objects by name through the held Collator, with the "_i" ISO code forced to the
 * front of the order.
 */
package app.database;

import catalog3.Country;

import java.text.Collator;
import java.util.Comparator;

public final class CountryNameComparator implements Comparator {
	public final Collator collator;

	public CountryNameComparator(Collator collator) {
		this.collator = collator;
	}

	@Override
	public int compare(Object o1, Object o2) {
		Country c1 = (Country)o1;
		Country c2 = (Country)o2;

		// Returning -1 or 1 before collating keeps that entry ahead regardless of its name.
		if ("_i".equals(c1.isoCode))
			return -1;
		if ("_i".equals(c2.isoCode))
			return 1;

		String n1 = c1.name;
		String n2 = c2.name;

		return collator.compare(n1, n2);
	}
}
