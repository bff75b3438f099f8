/*
 * List filter with type code 208 that accepts a list whose first ArticleItem has an image and a
 * score of at least 3; getCount reports one needed article.
 */
package app.ads.rules;

import kotlin.collections.CollectionsKt;
import app.feed.item.ArticleItem;


import filter.ListItemFilter;

import java.util.ArrayList;
import java.util.LinkedList;

public final class FirstItemRatingAltRule implements ListItemFilter {
    @Override
    public final int getType() {
        return 208;
    }

    @Override
    public final int getCount() {
        return 1;
    }

    @Override
    public final boolean accepts(LinkedList linkedList) {
        ArrayList items = CollectionsKt.filterIsInstanceTo(linkedList, new ArrayList<ArticleItem>(), ArticleItem.class);
        // The first article is checked, not the first list entry; a score of 2.9 fails and 3.0
        // passes, and a null image fails regardless of score.
        if (items.size() < 1 || ((ArticleItem) items.get(0)).article.image == null || ((ArticleItem) items.get(0)).article.score < 3.0d) {
            return false;
        }
        return true;
    }
}
