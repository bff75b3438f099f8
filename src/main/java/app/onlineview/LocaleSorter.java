/*
 * Sorts the given list in place with the default locale's Collator at secondary strength, where
 * case is ignored but accents count, through a CategoryLambda wrapped in a kind-0 SortComparator.
 */
package app.onlineview;

import app.category.CategoryLambda;
import kotlin.collections.CollectionsKt;

import java.text.Collator;
import java.util.List;

public final class LocaleSorter {
    public static final void sortLocalized(List categories) {
        Collator collator = Collator.getInstance();
        collator.setStrength(Collator.SECONDARY);
        CategoryLambda categoryLambda = new CategoryLambda(1, collator);
        CollectionsKt.sortWith(categories, new SortComparator(0, categoryLambda));
    }
}
