/*
 * List filter with two modes: mode 0 accepts when the first ArticleItem has an image and reports
 * type 306 and count 1; any other mode accepts a list with at least two ArticleItems and reports
 * type 211 and count 2. Only ArticleItem entries are considered.
 */
package app.feed.rules;

import kotlin.collections.CollectionsKt;
import app.feed.item.ArticleItem;


import filter.ListItemFilter;

import java.util.ArrayList;
import java.util.LinkedList;

public final class MinimumItemsRule implements ListItemFilter {
    // Selects whether the first item must have an image (0) or any two items are enough.
    public final int mode;

    public MinimumItemsRule(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean accepts(LinkedList list) {
        switch (mode) {
            case 0: {
                ArrayList items = CollectionsKt.filterIsInstanceTo(list, new ArrayList<ArticleItem>(), ArticleItem.class);
                // The size check runs first so get(0) is never called on an empty list; a first
                // article without an image rejects the list even if later ones have images.
                if (items.size() < 1 || ((ArticleItem) items.get(0)).article.image == null) {
                    return false;
                }
                return true;
            }
            default:
                // No image is checked here; two ArticleItems without images still pass.
                return CollectionsKt.filterIsInstanceTo(list, new ArrayList<ArticleItem>(), ArticleItem.class).size() >= 2;
        }
    }

    @Override
    public final int getType() {
        switch (mode) {
            case 0:
                return 306;
            default:
                return 211;
        }
    }

    @Override
    public final int getCount() {
        switch (mode) {
            case 0:
                return 1;
            default:
                return 2;
        }
    }
}
