/*
 * Decides whether a run of list items meets a layout rule picked by kind. Kind 0 needs five
 * articles with images on the first three; any other kind needs three articles, images on the
 * first two and enough text on the first. Only ArticleItem entries count, so other item types
 * between them are skipped and the indexes below refer to articles, not list positions. getType
 * and getCount return fixed codes per kind, and each count equals the minimum number of articles
 * its accepts branch demands.
 */
package ads.placement;

import kotlin.collections.CollectionsKt;
import app.article.ArticleText2;


import app.feed.item.ArticleItem;

import filter.ListItemFilter;

import java.util.ArrayList;
import java.util.LinkedList;

public final class ChatRuleB implements ListItemFilter {
    /**
     * Any value other than 0 selects the default branch in all three methods.
     */
    public final int kind;

    public ChatRuleB(int i) {
        this.kind = i;
    }

    @Override
    public final int getType() {
        switch (this.kind) {
            case 0:
                return 405;
            default:
                return 305;
        }
    }

    @Override
    public final int getCount() {
        switch (this.kind) {
            case 0:
                return 5;
            default:
                return 3;
        }
    }

    @Override
    public final boolean accepts(LinkedList items) {
        switch (this.kind) {
            case 0:
                {
                    // The fourth and fifth articles must exist, but their images are not checked.
                    ArrayList all = CollectionsKt.filterIsInstanceTo(items, new ArrayList<ArticleItem>(), ArticleItem.class);
                    return all.size() >= 5 && ((ArticleItem) all.get(0)).article.image != null
                            && ((ArticleItem) all.get(1)).article.image != null
                            && ((ArticleItem) all.get(2)).article.image != null;
                }
            default:
                {
                    ArrayList all2 = CollectionsKt.filterIsInstanceTo(items, new ArrayList<ArticleItem>(), ArticleItem.class);
                    int size = all2.size();
                    boolean accepts = false;
                    if (size >= 3 && ((ArticleItem) all2.get(0)).article.image != null
                            && ((ArticleItem) all2.get(1)).article.image != null) {
                        ArticleText2 articleText = ((ArticleItem) all2.get(0)).article.getText(true);
                        String text;
                        int length;
                        // A missing text object and a null text both give length 0, so the summary
                        // alone must then reach 350.
                        if (articleText != null && (text = articleText.text) != null) {
                            length = text.length();
                        } else {
                            length = 0;
                        }
                        // Text characters weigh 1.5, summary characters 1.
                        double weighted = length * 1.5;
                        // Text and summary are both taken from the first article.
                        String summary = ((ArticleItem) all2.get(0)).article.getSummary();
                        // Example: 200 text characters weigh 300, and a 50-character summary
                        // brings the sum to exactly 350, which passes; a 49-character summary
                        // would not.
                        if (weighted + (summary != null ? summary.length() : 0) >= 350.0) {
                            accepts = true;
                        }
                    }
                    return accepts;
                }
        }
    }
}
