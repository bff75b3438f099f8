package app.database;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders CatalogEntry objects by localized name with the given collator, so the order follows
 * locale rules, not code points.
 */
public final class LocalizedNameComparator implements Comparator {
	public final Collator collator;

	public LocalizedNameComparator(Collator collator) {
		this.collator = collator;
	}

	@Override
	public int compare(Object o1, Object o2) {
		CatalogRepository.CatalogEntry entry1 = (CatalogRepository.CatalogEntry)o1;
		CatalogRepository.CatalogEntry entry2 = (CatalogRepository.CatalogEntry)o2;

		String name1 = entry1.item.getLocalizedName();
		String name2 = entry2.item.getLocalizedName();

		return collator.compare(name1, name2);
	}
}
