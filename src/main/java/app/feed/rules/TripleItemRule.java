/*
 * List filter of type 301 and count 3 that accepts any list containing at least three
 * ArticleItems, with no check on text or images; other entries are not counted.
 */
package app.feed.rules;

import kotlin.collections.CollectionsKt;
import app.feed.item.ArticleItem;


import filter.ListItemFilter;

import java.util.ArrayList;
import java.util.LinkedList;

public final class TripleItemRule implements ListItemFilter {
    @Override
    public final boolean accepts(LinkedList list) {
        if (CollectionsKt.filterIsInstanceTo(list, new ArrayList<ArticleItem>(), ArticleItem.class).size() < 3) {
            return false;
        }
        return true;
    }

    @Override
    public final int getType() {
        return 301;
    }

    @Override
    public final int getCount() {
        return 3;
    }
}
