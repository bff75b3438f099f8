/*
 * Orders Language objects by their name field through the given Collator, so a language list
 * follows locale collation rules.
 */
package app.database;

import catalog3.Language;

import java.text.Collator;
import java.util.Comparator;

public final class NamedItemComparator implements Comparator {
	public final Collator collator;

	public NamedItemComparator(Collator collator) {
		this.collator = collator;
	}

	@Override
	public int compare(Object o1, Object o2) {
		Language i1 = (Language)o1;
		Language i2 = (Language)o2;

		String n1 = i1.name;
		String n2 = i2.name;

		return collator.compare(n1, n2);
	}
}
