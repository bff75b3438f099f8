/*
 * Rx step that copies the articles out of a list of feed items into the FeedProvider's article
 * list, either at the end or at the front. It then saves that list and passes the items on
 * unchanged.
 */
package app.feed4;

import java.util.ArrayList;
import java.util.List;

import app.feed.item.ArticleItem;
import app.feed.item.DisplayItem;
import io.reactivex.functions.Function;

public final class FeedAppender implements Function {
    public final FeedProvider feed;
    public final boolean append;

    public FeedAppender(FeedProvider feedProvider, boolean z) {
        this.feed = feedProvider;
        this.append = z;
    }

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        FeedProvider feedProvider = this.feed;
        ArrayList arrayList = new ArrayList();
        // Non-article items are skipped; for items [A, header, B] over existing [X], append gives
        // [X, A, B] and prepend gives [A, B, X], keeping the items' order.
        for (DisplayItem displayItem : (List<DisplayItem>) list) {
            if (displayItem instanceof ArticleItem) {
                arrayList.add(((ArticleItem) displayItem).article);
            }
        }
        if (this.append) {
            feedProvider.articles.addAll(arrayList);
        } else {
            feedProvider.articles.addAll(0, arrayList);
        }
        feedProvider.persistArticles();
        return list;
    }
}
