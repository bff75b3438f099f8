/*
 * List filter with type code 204 that accepts a list holding at least three ArticleItem entries,
 * the first of which has an image.
 */
package app.ads.rules;

import kotlin.collections.CollectionsKt;
import app.feed.item.ArticleItem;


import filter.ListItemFilter;

import java.util.ArrayList;
import java.util.LinkedList;

public final class FirstItemSourceRule implements ListItemFilter {
    @Override
    public final int getType() {
        return 204;
    }

    @Override
    public final int getCount() {
        return 3;
    }

    @Override
    public final boolean accepts(LinkedList linkedList) {
        ArrayList items = CollectionsKt.filterIsInstanceTo(linkedList, new ArrayList<ArticleItem>(), ArticleItem.class);
        // Only the first article's image is tested; the second and third only have to exist, so
        // two articles with images still fail.
        if (items.size() < 3 || ((ArticleItem) items.get(0)).article.image == null) {
            return false;
        }
        return true;
    }
}
