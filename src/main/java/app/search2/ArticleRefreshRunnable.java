/*
 * Runs after collections load. It copies the popup's collectionItems onto the article as its
 * selected ids, then reopens the collection picker for that article with the same selection and
 * filter, passing false as the last flag.
 */
package app.search2;

import java.util.ArrayList;
import java.util.HashSet;

import app.article.Article;
import app.articles.FilterState;

public final class ArticleRefreshRunnable implements io.reactivex.functions.Action {
    public final Article article;
    public final ArticleOptionsPopup popup;
    public final FilterState filterState;
    public final HashSet selectedIds;

    public ArticleRefreshRunnable(ArticleOptionsPopup articleOptionsPopup, Article article, HashSet hashSet, FilterState filterState) {
        this.popup = articleOptionsPopup;
        this.article = article;
        this.selectedIds = hashSet;
        this.filterState = filterState;
    }

    @Override // callbacks.Task
    public final void run() {
        ArticleOptionsPopup articleOptionsPopup = this.popup;
        ArrayList collectionItems = articleOptionsPopup.collectionItems;
        // The article must be non-null here; ArticleLoadRunnable builds this action only on its
        // article path.
        this.article.setSelectedIds(collectionItems);
        articleOptionsPopup.showCollectionPicker(this.article, this.selectedIds, this.filterState, Boolean.FALSE);
    }
}
