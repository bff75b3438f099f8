package app.feed.rules;

import kotlin.collections.CollectionsKt;
import app.feed.item.ArticleItem;


import filter.ListItemFilter;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Only ArticleItems are counted; other entries are filtered out before the size and image
 * checks.
 */
public final class VisibleItemsRule implements ListItemFilter {
    // Selects how many items are required: 0 needs four, anything else two.
    public final int mode;

    public VisibleItemsRule(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean accepts(LinkedList list) {
        switch (mode) {
            case 0: {
                ArrayList items = CollectionsKt.filterIsInstanceTo(list, new ArrayList<ArticleItem>(), ArticleItem.class);
                // Only the first two articles are checked for images, even in mode 0, where
                // four are required.
                if (items.size() < 4 || ((ArticleItem) items.get(0)).article.image == null || ((ArticleItem) items.get(1)).article.image == null) {
                    return false;
                }
                return true;
            }
            default: {
                ArrayList items = CollectionsKt.filterIsInstanceTo(list, new ArrayList<ArticleItem>(), ArticleItem.class);
                if (items.size() < 2 || ((ArticleItem) items.get(0)).article.image == null || ((ArticleItem) items.get(1)).article.image == null) {
                    return false;
                }
                return true;
            }
        }
    }

    @Override
    public final int getType() {
        switch (mode) {
            case 0:
                // Type and count pair with the mode: 311 with 4, otherwise 201 with 2.
                return 311;
            default:
                return 201;
        }
    }

    @Override
    public final int getCount() {
        switch (mode) {
            case 0:
                return 4;
            default:
                return 2;
        }
    }
}
