/*
 * List filter of type 302 and count 3 that accepts a list holding at least three ArticleItems
 * whose first article's text is at least 90 characters long. Entries that are not ArticleItems are
 * dropped before counting, so they neither fill nor block positions.
 */
package app.feed.rules;

import kotlin.collections.CollectionsKt;
import app.article.ArticleText2;
import app.feed.item.ArticleItem;


import filter.ListItemFilter;

import java.util.ArrayList;
import java.util.LinkedList;

public final class LongTextRule implements ListItemFilter {
    @Override
    public final boolean accepts(LinkedList list) {
        ArrayList items = CollectionsKt.filterIsInstanceTo(list, new ArrayList<ArticleItem>(), ArticleItem.class);
        if (items.size() >= 3) {
            ArticleText2 articleText = ((ArticleItem) items.get(0)).article.getText(true);
            String text;
            int length;
            // A missing text object or text string counts as length 0, so such a first article
            // rejects the list; for example, 89 characters fail and 90 pass.
            if (articleText != null && (text = articleText.text) != null) {
                length = text.length();
            } else {
                length = 0;
            }
            if (length >= 90) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int getType() {
        return 302;
    }

    @Override
    public final int getCount() {
        return 3;
    }
}
