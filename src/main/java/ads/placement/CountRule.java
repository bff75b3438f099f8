/*
 * Accepts a run of list items as soon as it contains one ArticleItem, whatever that item's image
 * or text; getType and getCount return fixed values.
 */
package ads.placement;


import kotlin.collections.CollectionsKt;
import app.feed.item.ArticleItem;

import filter.ListItemFilter;

import java.util.ArrayList;
import java.util.LinkedList;

public final class CountRule implements ListItemFilter {
    @Override
    public final int getType() {
        return 416;
    }

    @Override
    public final int getCount() {
        return 4;
    }

    @Override
    public final boolean accepts(LinkedList items) {
        return CollectionsKt.filterIsInstanceTo(items, new ArrayList<ArticleItem>(), ArticleItem.class).size() >= 1;
    }
}
