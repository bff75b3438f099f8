/*
 * Receives the all-collections result as a JsonElement and stores it on the popup. It then shows
 * the collection picker with no article, the held selection and filter, and false as the last
 * flag.
 */
package app.search2;

import com.google.gson.JsonElement;

import java.util.HashSet;

import app.articles.FilterState;

public final class JsonResultConsumer implements io.reactivex.functions.Consumer {
    public final ArticleOptionsPopup popup;
    public final FilterState filterState;
    public final HashSet selectedIds;

    public JsonResultConsumer(ArticleOptionsPopup articleOptionsPopup, HashSet hashSet, FilterState filterState) {
        this.popup = articleOptionsPopup;
        this.selectedIds = hashSet;
        this.filterState = filterState;
    }

    @Override // callbacks.Callback
    public final void accept(Object obj) {
        ArticleOptionsPopup articleOptionsPopup = this.popup;
        // The cast throws ClassCastException if the emitted value is not a JsonElement. The field
        // is set before the picker is shown.
        articleOptionsPopup.collectionsJson = (JsonElement) obj;
        articleOptionsPopup.showCollectionPicker(null, this.selectedIds, this.filterState, Boolean.FALSE);
    }
}
