/*
 * Refreshes the search view's icon and background whenever its focus is gained or lost, whatever
 * the new focus state.
 */
package app.callbacks6;

import android.view.View;

import com.evsanor.pressreader.android.view.SearchView;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final SearchView searchView;

    public SearchFocusListener(final SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        searchView.updateIconAndBackground();
    }
}
