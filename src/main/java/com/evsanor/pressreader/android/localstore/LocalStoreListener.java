package com.evsanor.pressreader.android.localstore;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.view.NavigationHost;

/**
 * The store screen that hosts the catalog pages: a page asks it to open a filter as a new page,
 * or, when a breadcrumb title is tapped, to go back to that page.
 */
public interface LocalStoreListener extends NavigationHost {

    void openFilter(NewspaperFilter filter);

    /** A filter row was picked: it opens as a new page. */
    default void onFilterSelected(NewspaperFilter filter) {
        openFilter(filter);
    }

    /** The breadcrumb title of the page at {@code index} was tapped: the pages above it close. */
    default void onActivitySelected(int index) {
        popToDepth(index);
    }
}
