/*
 * Opens the publications catalog filtered on one numeric id taken from filterId, titled with name,
 * for the BookDetailsFragment that owns the clicked view.
 */
package app.books.listeners;

import android.view.View;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;

import app.navigation2.Navigator2;

import com.evsanor.pressreader.android.books.BookDetailsFragment;

public final class BookFilterClickListener implements View.OnClickListener {
    public final BookDetailsFragment fragment;
    public final String name;
    public final int filterId;

    public BookFilterClickListener(String str, int i, BookDetailsFragment bookDetailsFragment) {
        this.name = str;
        this.filterId = i;
        this.fragment = bookDetailsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // filterId is the series id; the category, contributor and publisher stay null.
        NewspaperFilter.BooksFilter booksFilter = new NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.BooksFilterType.ALL, null, null, null, Integer.valueOf(this.filterId), null);
        // The filter is titled with name, so the catalog heading shows the label the listener was
        // built with.
        NewspaperFilter newspaperFilter = NewspaperFilters.createBooksFilter(this.name, booksFilter, null, 4);
        BookDetailsFragment bookDetailsFragment = this.fragment;
        // The catalog is opened through the fragment's own navigation controller and parent
        // router, with both trailing flags false, as in the category branch of
        // ActionClickListener.
        Navigator2.openPublicationsCatalog(bookDetailsFragment.getNavigationController2(), bookDetailsFragment.findParentRouter(), newspaperFilter, false, false);
    }
}
