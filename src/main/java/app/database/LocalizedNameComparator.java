/*
 * Sorts NewspaperDao.ServiceRank entries by the localized name of their type, using the held
 * Collator for locale-aware order. Arguments of any other class fail the cast.
 */
package app.database;

import java.text.Collator;
import java.util.Comparator;

public final class LocalizedNameComparator implements Comparator {
	public final Collator collator;

	public LocalizedNameComparator(Collator collator) {
		this.collator = collator;
	}

	@Override
	public int compare(Object o1, Object o2) {
		NewspaperDao.ServiceRank entry1 = (NewspaperDao.ServiceRank)o1;
		NewspaperDao.ServiceRank entry2 = (NewspaperDao.ServiceRank)o2;

		String name1 = entry1.getType().getLocalizedName();
		String name2 = entry2.getType().getLocalizedName();

		return collator.compare(name1, name2);
	}
}
