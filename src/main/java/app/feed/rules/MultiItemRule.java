/*
 * List filter of type 313 and count 6 that accepts only a list with at least six ArticleItems,
 * each of the first six carrying an image. Non-article entries are dropped before counting, so
 * positions refer to articles only.
 */
package app.feed.rules;

import kotlin.collections.CollectionsKt;
import app.feed.item.ArticleItem;


import filter.ListItemFilter;

import java.util.ArrayList;
import java.util.LinkedList;

public final class MultiItemRule implements ListItemFilter {
    @Override
    public final boolean accepts(LinkedList list) {
        // Articles beyond the sixth are never inspected.
        ArrayList items = CollectionsKt.filterIsInstanceTo(list, new ArrayList<ArticleItem>(), ArticleItem.class);

        // All six leading articles must have images; a missing one at any position from 0 to
        // 5 rejects the list.
        if (items.size() < 6 || ((ArticleItem) items.get(0)).article.image == null || ((ArticleItem) items.get(1)).article.image == null || ((ArticleItem) items.get(2)).article.image == null || ((ArticleItem) items.get(3)).article.image == null || ((ArticleItem) items.get(4)).article.image == null || ((ArticleItem) items.get(5)).article.image == null)
            return false;


        return true;
    }

    @Override
    public final int getType() {
        return 313;
    }

    @Override
    public final int getCount() {
        return 6;
    }
}
