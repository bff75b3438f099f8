/*
 * MapCameraUtils callback whose onSearch hands each submitted ArticleLinkAction to recordSearch on
 * the controller of the SearchView it was built with.
 */
package app.search;

import app.article.MapCameraUtils;
import app.client.ArticleLinkAction;

import com.evsanor.pressreader.android.search.SearchView;

public final class SearchControllerCallback extends MapCameraUtils {
    public final SearchView searchView;

    public SearchControllerCallback(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onSearch(final ArticleLinkAction articleLinkAction) {
        this.searchView.getSearchController().recordSearch(articleLinkAction);
    }
}
