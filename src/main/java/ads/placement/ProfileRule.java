/*
 * Accepts a run of list items when it holds at least three ArticleItem entries and the first
 * article has enough text and summary, tested as two alternative thresholds. Non-article items are
 * skipped before counting. getType and getCount return fixed values, and the count matches the
 * three articles required.
 */
package ads.placement;

import kotlin.collections.CollectionsKt;
import app.article.ArticleText2;


import app.feed.item.ArticleItem;

import filter.ListItemFilter;

import java.util.ArrayList;
import java.util.LinkedList;

public final class ProfileRule implements ListItemFilter {
    @Override
    public final int getType() {
        return 415;
    }

    @Override
    public final int getCount() {
        return 3;
    }

    @Override
    public final boolean accepts(LinkedList items) {
        ArrayList all = CollectionsKt.filterIsInstanceTo(items, new ArrayList<ArticleItem>(), ArticleItem.class);
        if (all.size() >= 3) {
            ArticleText2 articleText = ((ArticleItem) all.get(0)).article.getText(true);
            String text;
            int length;
            if (articleText != null && (text = articleText.text) != null) {
                length = text.length();
            } else {
                length = 0;
            }
            // Either a medium text with a long summary, or a long text with a medium summary.
            if (length >= 30) {
                String summary = ((ArticleItem) all.get(0)).article.getSummary();
                if ((summary != null ? summary.length() : 0) >= 350) {
                    return true;
                }
            }
            ArticleText2 articleText2 = ((ArticleItem) all.get(0)).article.getText(true);
            String text2;
            int length2;
            if (articleText2 != null && (text2 = articleText2.text) != null) {
                length2 = text2.length();
            } else {
                length2 = 0;
            }
            // The second alternative needs a text of at least 60 characters and a summary of at
            // least 150. For example, a text of 60 with a summary of 150 passes here, while a text
            // of 59 with a summary of 400 already passed the first test.
            if (length2 < 60) {
                return false;
            }
            String summary = ((ArticleItem) all.get(0)).article.getSummary();
            return (summary != null ? summary.length() : 0) >= 150;
        }
        return false;
    }
}
