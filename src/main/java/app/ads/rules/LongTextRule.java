/*
 * List filter with type code 210 that accepts a list of at least three ArticleItem entries whose
 * first article carries enough text, measured by a weighted length score.
 */
package app.ads.rules;

import kotlin.collections.CollectionsKt;
import app.article.ArticleText2;
import app.feed.item.ArticleItem;


import filter.ListItemFilter;

import java.util.ArrayList;
import java.util.LinkedList;

public final class LongTextRule implements ListItemFilter {
    @Override
    public final int getType() {
        return 210;
    }

    @Override
    public final int getCount() {
        return 3;
    }

    @Override
    public final boolean accepts(LinkedList linkedList) {
        int i;
        ArrayList items = CollectionsKt.filterIsInstanceTo(linkedList, new ArrayList<ArticleItem>(), ArticleItem.class);
        if (items.size() < 3) {
            return false;
        }
        // A null text object or null text counts as length 0.
        ArticleText2 summary = ((ArticleItem) items.get(0)).article.getText(true);
        int length = (summary == null || summary.text == null) ? 0 : summary.text.length();
        // Text characters weigh 1.5 and summary characters 1, against a threshold of 350: 200 text
        // chars give 300, so a 40-char summary (340) fails and a 50-char one (350) passes.
        double d2 = length * 1.5d;
        String content = ((ArticleItem) items.get(0)).article.getSummary();
        if (content == null) {
            i = 0;
        } else {
            i = content.length();
        }
        if (d2 + i < 350.0d) {
            return false;
        }
        return true;
    }
}
