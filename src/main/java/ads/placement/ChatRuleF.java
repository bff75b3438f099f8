/*
 * Checks a run of list items against a rule chosen by kind, counting only ArticleItem entries and
 * ignoring text entirely. Kind 0 needs four articles that all have images; any other kind needs
 * just two articles. getType and getCount return fixed codes, and each count matches the number of
 * articles its branch requires.
 */
package ads.placement;


import kotlin.collections.CollectionsKt;
import app.feed.item.ArticleItem;

import filter.ListItemFilter;

import java.util.ArrayList;
import java.util.LinkedList;

public final class ChatRuleF implements ListItemFilter {
    public final int kind;

    public ChatRuleF(int i) {
        this.kind = i;
    }

    @Override
    public final int getType() {
        switch (this.kind) {
            case 0:
                return 403;
            default:
                return 307;
        }
    }

    @Override
    public final int getCount() {
        switch (this.kind) {
            case 0:
                return 4;
            default:
                return 2;
        }
    }

    @Override
    public final boolean accepts(LinkedList items) {
        switch (this.kind) {
            case 0:
                {
                    ArrayList all = CollectionsKt.filterIsInstanceTo(items, new ArrayList<ArticleItem>(), ArticleItem.class);
                    // Articles beyond the fourth are neither required nor inspected.
                    return all.size() >= 4 && ((ArticleItem) all.get(0)).article.image != null
                            && ((ArticleItem) all.get(1)).article.image != null
                            && ((ArticleItem) all.get(2)).article.image != null
                            && ((ArticleItem) all.get(3)).article.image != null;
                }
            default:
                // Images are not checked in this branch.
                return CollectionsKt.filterIsInstanceTo(items, new ArrayList<ArticleItem>(), ArticleItem.class).size() >= 2;
        }
    }
}
