/*
 * Feed row that groups article items under a caller-chosen view type, taking its title and its id
 * from the first article, so the group is identified by that article.
 */
package app.feed.item;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

public final class GroupItem implements DisplayItem {
    public final ArrayList<ArticleItem> items;
    public final int type;

    public GroupItem(int type, ArrayList<ArticleItem> items) {
        this.type = type;
        this.items = items;
    }

    public ArrayList<ArticleItem> getCards() {
        return items;
    }

    @Override
    public final int getType() {
        return this.type;
    }

    @Override
    public final String getTitle2() {
        // CollectionsKt.first throws NoSuchElementException on an empty list, so items must hold
        // at least one article before the title or id is read.
        return CollectionsKt.first(items).getTitle2();
    }

    @Override
    public final long getItemId() {
        ArticleItem firstArticle = CollectionsKt.first(items);
        return firstArticle.getItemId();
    }
}
