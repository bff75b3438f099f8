/*
 * Checks a run of list items against one of two rules chosen by kind, counting only ArticleItem
 * entries. Kind 0 needs at least four articles; any other kind needs three articles that all have
 * images. getType and getCount return fixed codes, and each count matches the number of articles
 * its branch requires.
 */
package ads.placement;


import kotlin.collections.CollectionsKt;
import app.feed.item.ArticleItem;

import filter.ListItemFilter;

import java.util.ArrayList;
import java.util.LinkedList;

public final class ChatRuleC implements ListItemFilter {
    public final int kind;

    public ChatRuleC(int i) {
        this.kind = i;
    }

    @Override
    public final int getType() {
        switch (this.kind) {
            case 0:
                return 402;
            default:
                return 303;
        }
    }

    @Override
    public final int getCount() {
        switch (this.kind) {
            case 0:
                return 4;
            default:
                return 3;
        }
    }

    @Override
    public final boolean accepts(LinkedList items) {
        switch (this.kind) {
            case 0:
                // Only the number of articles matters here; images and text are not looked at.
                return CollectionsKt.filterIsInstanceTo(items, new ArrayList<ArticleItem>(), ArticleItem.class).size() >= 4;
            default:
                {
                    ArrayList all = CollectionsKt.filterIsInstanceTo(items, new ArrayList<ArticleItem>(), ArticleItem.class);
                    return all.size() >= 3 && ((ArticleItem) all.get(0)).article.image != null
                            && ((ArticleItem) all.get(1)).article.image != null
                            && ((ArticleItem) all.get(2)).article.image != null;
                }
        }
    }
}
