/*
 * Item click listener for the search list: clicking a SearchHeaderListItem hides the keyboard, and
 * clicking any other item does nothing here.
 */
package app.search;

import android.view.View;
import android.widget.AdapterView;

import com.evsanor.pressreader.android.search.SearchHeaderListItem;
import com.evsanor.pressreader.android.search.SearchView;

public final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    public final SearchView searchView;

    public SearchItemClickListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, int n, long l) {
        String lastQueryText = SearchView.lastQueryText;
        final SearchView sv = this.searchView;
        sv.getClass();
        // The clicked view's type decides; position and id are not used.
        if (view instanceof SearchHeaderListItem) {
            sv.hideKeyboard();
        }
    }
}
