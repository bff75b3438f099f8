/*
 * List filter with type code 203 that accepts a list holding at least two ArticleItem entries;
 * getCount reports that minimum.
 */
package app.ads.rules;

import kotlin.collections.CollectionsKt;
import app.feed.item.ArticleItem;


import filter.ListItemFilter;

import java.util.ArrayList;
import java.util.LinkedList;

public final class CountAtLeastTwoRule implements ListItemFilter {
    @Override
    public final int getType() {
        return 203;
    }

    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final boolean accepts(LinkedList linkedList) {
        // Entries of other types are dropped before counting, so [ad, article, article] passes and
        // [article, ad] does not.
        return CollectionsKt.filterIsInstanceTo(linkedList, new ArrayList<ArticleItem>(), ArticleItem.class).size() >= 2;
    }
}
