/*
 * Turns a click on a category section into a filter event for the list item's listener rather than
 * navigating itself.
 */
package app.books.listeners;

import android.view.View;

import com.evsanor.pressreader.android.books.BooksListItemView;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;

import app.books2.BookSection;

/**
 * Turns a click on a category section into a books filter on the category id, titled with name.
 */
public final class BooksItemClickListener implements View.OnClickListener {
    public final BooksListItemView itemView;
    public final String name;
    public final BookSection.CategoryListSection section;

    public BooksItemClickListener(BooksListItemView booksListItemView, String str, BookSection.CategoryListSection categoryListSection) {
        this.itemView = booksListItemView;
        this.name = str;
        this.section = categoryListSection;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The listener is read at click time, so one set on the item view after this object is
        // built is still used. With none set, the click is ignored.
        BooksListItemView.Listener listener = this.itemView.listener;
        if (listener != null) {
            // The category id comes from the section captured at construction and fills the second
            // BooksFilter argument, the same slot the category branch of ActionClickListener
            // fills.
            NewspaperFilter.BooksFilter booksFilter = new NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.BooksFilterType.ALL, this.section.getCategory().getId(), null, null, null, null);
            listener.onFilterClick(NewspaperFilters.createBooksFilter(this.name, booksFilter, null, 4));
        }
    }
}
