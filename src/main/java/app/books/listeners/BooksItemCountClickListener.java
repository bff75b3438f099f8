/*
 * Turns a click on a contributor section into a books filter on that contributor's id, titled with
 * name, and passes it to the list item's listener.
 */
package app.books.listeners;

import android.view.View;

import com.evsanor.pressreader.android.books.BooksListItemView;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;

import app.books2.BookSection;

public final class BooksItemCountClickListener implements View.OnClickListener {
    public final BooksListItemView itemView;
    public final String name;
    public final BookSection.ContributorSection section;

    public BooksItemCountClickListener(BooksListItemView booksListItemView, String str, BookSection.ContributorSection contributorSection) {
        this.itemView = booksListItemView;
        this.name = str;
        this.section = contributorSection;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The listener is taken from the item view when the click happens, not at construction. If
        // it is null, no filter is built and the click has no effect.
        BooksListItemView.Listener listener = this.itemView.listener;
        if (listener != null) {
            // The contributor id goes in the fourth argument; the category, role, series and publisher stay
            // null.
            NewspaperFilter.BooksFilter booksFilter = new NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.BooksFilterType.ALL, null, null, Integer.valueOf(this.section.getContributor().getId()), null, null);
            // The created filter goes back to the listener, which decides where it leads. This
            // class does no navigation of its own.
            listener.onFilterClick(NewspaperFilters.createBooksFilter(this.name, booksFilter, null, 4));
        }
    }
}
