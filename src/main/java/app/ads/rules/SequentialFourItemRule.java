/*
 * List filter with type code 207 that accepts a list of at least four ArticleItem entries whose
 * first three articles all have images.
 */
package app.ads.rules;

import kotlin.collections.CollectionsKt;
import app.feed.item.ArticleItem;


import filter.ListItemFilter;

import java.util.ArrayList;
import java.util.LinkedList;

public final class SequentialFourItemRule implements ListItemFilter {

    @Override
    public final int getType() {
        return 207;
    }

    @Override
    public final int getCount() {
        return 4;
    }

    @Override
    public final boolean accepts(LinkedList linkedList) {
        ArrayList items = CollectionsKt.filterIsInstanceTo(linkedList, new ArrayList<ArticleItem>(), ArticleItem.class);
        // The fourth article must exist but its image is not checked; non-article entries are
        // removed before indexing.
        if (items.size() < 4 || ((ArticleItem) items.get(0)).article.image == null || ((ArticleItem) items.get(1)).article.image == null || ((ArticleItem) items.get(2)).article.image == null) {
            return false;
        }
        return true;
    }
}
