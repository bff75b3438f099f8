/*
 * Orders Country objects by name using the supplied Collator.
 */
package catalog3;

import java.text.Collator;
import java.util.Comparator;

public final class NameComparator implements Comparator {
    public final Collator collator;

    public NameComparator(Collator collator) {
        this.collator = collator;
    }

    /**
     * Arguments that are not Country objects throw ClassCastException.
     */
    public final int compare(Object obj, Object obj2) {
        Country c = (Country) obj;
        Country c2 = (Country) obj2;
        return this.collator.compare(c.name, c2.name);
    }
}
