/*
 * Checks a run of list items against a rule chosen by kind, counting only ArticleItem entries.
 * Kind 0 needs six articles, none of which has an image. Any other kind needs two articles, an
 * image on the second, and a long text on the first. getType and getCount return fixed codes per
 * kind, and each count matches the number of articles its branch requires.
 */
package ads.placement;

import kotlin.collections.CollectionsKt;
import app.article.ArticleText2;

import kotlin.collections.CollectionsKt;

import app.feed.item.ArticleItem;

import filter.ListItemFilter;

import java.util.ArrayList;
import java.util.LinkedList;

public final class ChatRuleG implements ListItemFilter {
    public final int kind;

    public ChatRuleG(int i) {
        this.kind = i;
    }

    @Override
    public final int getType() {
        switch (this.kind) {
            case 0:
                return 409;
            default:
                return 308;
        }
    }

    @Override
    public final int getCount() {
        switch (this.kind) {
            case 0:
                return 6;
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
                    if (all.size() >= 6) {
                        // Only the first six articles are tested, so later articles with images do
                        // not matter.
                        Iterable firstItems = (Iterable) CollectionsKt.take(all, 6);
                        ArrayList withoutMedia = new ArrayList<>();
                        for (Object item : firstItems) {
                            if (((ArticleItem) item).article.image == null) {
                                withoutMedia.add(item);
                            }
                        }
                        // The count reaches 6 only when every one of the first six articles lacks
                        // an image; a single image fails the rule.
                        if (withoutMedia.size() == 6) {
                            return true;
                        }
                    }
                    return false;
                }
            default:
                {
                    ArrayList all2 = CollectionsKt.filterIsInstanceTo(items, new ArrayList<ArticleItem>(), ArticleItem.class);
                    int size = all2.size();
                    boolean accepts = false;
                    // Here the image is required on the second article, not the first, while the
                    // text is taken from the first.
                    if (size >= 2 && ((ArticleItem) all2.get(1)).article.image != null) {
                        ArticleText2 articleText = ((ArticleItem) all2.get(0)).article.getText(true);
                        String text;
                        int length;
                        if (articleText != null && (text = articleText.text) != null) {
                            length = text.length();
                        } else {
                            length = 0;
                        }
                        // Text characters weigh 1.5, summary characters 1.
                        double weighted = length * 1.5;
                        String summary = ((ArticleItem) all2.get(0)).article.getSummary();
                        // Example: 250 text characters weigh 375, so a summary of 75 characters or
                        // more passes. With no text, the summary alone must reach 450 characters.
                        if (weighted + (summary != null ? summary.length() : 0) >= 450.0) {
                            accepts = true;
                        }
                    }
                    return accepts;
                }
        }
    }
}
