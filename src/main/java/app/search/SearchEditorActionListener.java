/*
 * Editor action listener for the search field: any action, whatever its ID or key event, submits
 * the current query and reports the action as handled.
 */
package app.search;

import android.view.KeyEvent;
import android.widget.TextView;

import com.evsanor.pressreader.android.search.SearchView;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchView searchView;

    public SearchEditorActionListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String lastQueryText = SearchView.lastQueryText;
        searchView.submitQuery();
        return true;
    }
}
