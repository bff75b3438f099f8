/*
 * Pairs a book search popup with a recycler view; both references are fixed at construction.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerBinding {
    public final RecyclerView recycler;
    public final BookSearchPopup owner;

    public RecyclerBinding(BookSearchPopup bookSearchPopup, RecyclerView recyclerView) {
        this.owner = bookSearchPopup;
        this.recycler = recyclerView;
    }
}
