/*
 * Checks a run of list items against a rule chosen by kind, counting only ArticleItem entries.
 * Kind 0 needs eight articles that all have images. Any other kind needs three articles, an image
 * on the first, and enough weighted text on that same first article. getType and getCount return
 * fixed codes per kind, and each count equals the number of articles its branch requires.
 */
package ads.placement;

import kotlin.collections.CollectionsKt;
import app.article.ArticleText2;

import kotlin.collections.CollectionsKt;

import app.feed.item.ArticleItem;

import filter.ListItemFilter;

import java.util.ArrayList;
import java.util.LinkedList;

public final class TextLengthRule implements ListItemFilter {
    public final int kind;

    public TextLengthRule(int i) {
        this.kind = i;
    }

    @Override
    public final int getType() {
        switch (this.kind) {
            case 0:
                return 408;
            default:
                return 304;
        }
    }

    @Override
    public final int getCount() {
        switch (this.kind) {
            case 0:
                return 8;
            default:
                return 3;
        }
    }

    @Override
    public final boolean accepts(LinkedList items) {
        switch (this.kind) {
            case 0:
                {
                    ArrayList all = CollectionsKt.filterIsInstanceTo(items, new ArrayList<ArticleItem>(), ArticleItem.class);
                    if (all.size() >= 8) {
                        // Only the first eight articles are examined, so images on later ones have
                        // no effect.
                        Iterable firstItems = (Iterable) CollectionsKt.take(all, 8);
                        ArrayList withMedia = new ArrayList<>();
                        for (Object item : firstItems) {
                            if (((ArticleItem) item).article.image != null) {
                                withMedia.add(item);
                            }
                        }
                        // The count reaches 8 only when none of the first eight articles lacks an
                        // image.
                        if (withMedia.size() == 8) {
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
                    // Articles two and three must exist, but only the first is inspected.
                    if (size >= 3 && ((ArticleItem) all2.get(0)).article.image != null) {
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
                        // Example: 150 text characters weigh 225, so a summary of 75 characters or
                        // more passes. With no text, the summary alone must reach 300.
                        if (weighted + (summary != null ? summary.length() : 0) >= 300.0) {
                            accepts = true;
                        }
                    }
                    return accepts;
                }
        }
    }
}
