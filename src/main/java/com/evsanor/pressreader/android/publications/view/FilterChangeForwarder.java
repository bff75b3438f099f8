/*
 * Forwards a category filter selection to the filter view's current listener, if it has one.
 */
package com.evsanor.pressreader.android.publications.view;

import catalog3.Category;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import filters.CategoryFilter;

public final class FilterChangeForwarder implements CategoryFilter.Listener {
    public final PublicationsFilterView filterView;

    public FilterChangeForwarder(PublicationsFilterView view) {
        filterView = view;
    }

    @Override
    public void onFilterSelected(Category category, NewspaperFilter filter) {
        // The listener is read at each selection, so one set later is still reached. When there is
        // none, the selection is dropped.
        PublicationsFilterView.FilterListener listener = filterView.getListener();
        if (listener != null) {
            listener.onItemSelected(category, filter);
        }
    }
}
