/*
 * Checks a run of list items against a rule chosen by kind, looking only at ArticleItem entries,
 * so indexes count articles rather than list positions. Kind 0 needs four articles, images on the
 * first two, and enough text on both the third and the fourth. Any other kind needs two articles
 * with an image on the first. getType and getCount return fixed codes per kind, and each count
 * matches the number of articles its branch requires.
 */
package ads.placement;

import kotlin.collections.CollectionsKt;
import app.article.ArticleText2;


import app.feed.item.ArticleItem;

import filter.ListItemFilter;

import java.util.ArrayList;
import java.util.LinkedList;

public final class ChatRuleD implements ListItemFilter {
    public final int kind;

    public ChatRuleD(int i) {
        this.kind = i;
    }

    @Override
    public final int getType() {
        switch (this.kind) {
            case 0:
                return 406;
            default:
                return 310;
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
                    int size = all.size();
                    boolean accepts = false;
                    if (size >= 4 && ((ArticleItem) all.get(0)).article.image != null
                            && ((ArticleItem) all.get(1)).article.image != null) {
                        ArticleText2 articleText = ((ArticleItem) all.get(2)).article.getText(true);
                        String text;
                        int length;
                        // A missing text object or a null text counts as length 0, which leaves
                        // the summary to supply the whole 250.
                        if (articleText != null && (text = articleText.text) != null) {
                            length = text.length();
                        } else {
                            length = 0;
                        }
                        // Both the third and fourth item need a weighted length of at least 250.
                        double weighted = length * 1.5;
                        String summary = ((ArticleItem) all.get(2)).article.getSummary();
                        // Example: a 100-character text weighs 150, so the summary needs at least
                        // 100 characters. The fourth article is only read once the third passes.
                        if (weighted + (summary != null ? summary.length() : 0) >= 250.0) {
                            ArticleText2 articleText2 = ((ArticleItem) all.get(3)).article.getText(true);
                            String text2;
                            int length2;
                            if (articleText2 != null && (text2 = articleText2.text) != null) {
                                length2 = text2.length();
                            } else {
                                length2 = 0;
                            }
                            double weighted2 = length2 * 1.5;
                            String summary2 = ((ArticleItem) all.get(3)).article.getSummary();
                            // Same weighting as for the third article: text length times 1.5 plus
                            // summary length.
                            if (weighted2 + (summary2 != null ? summary2.length() : 0) >= 250.0) {
                                accepts = true;
                            }
                        }
                    }
                    return accepts;
                }
            default:
                {
                    ArrayList all2 = CollectionsKt.filterIsInstanceTo(items, new ArrayList<ArticleItem>(), ArticleItem.class);
                    // The second article must exist, but its image is not checked.
                    return all2.size() >= 2 && ((ArticleItem) all2.get(0)).article.image != null;
                }
        }
    }
}
