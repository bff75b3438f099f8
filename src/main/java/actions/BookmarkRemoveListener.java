/*
 * Handles a swipe-to-delete on a bookmark row. The swiped bookmark is read from the data source at
 * that position and passed to the remove callback. The row is then dropped from the adapter, and
 * the empty text or the list is shown. The data source and adapter lists must share positions,
 * since one index serves both.
 */
package actions;

import android.view.View;
import kotlin.collections.CollectionsKt;

import app.bookreader.adapters.BookmarksAdapter;
import bookdata.BookBookmarks;
import app.catalog.ui.CallbackFunction;
import app.pagination.SwipeToDeleteCallback;


import com.evsanor.pressreader.android.publications.books.view.BookBookmarksView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class BookmarkRemoveListener implements SwipeToDeleteCallback.SwipeListener {
    public final CallbackFunction removeCallback;
    public final BookBookmarks dataSource;
    public final BookmarksAdapter adapter;
    public final BookBookmarksView view;

    public BookmarkRemoveListener(CallbackFunction removeCallback, BookBookmarks dataSource,
            BookmarksAdapter adapter, BookBookmarksView view) {
        this.removeCallback = removeCallback;
        this.dataSource = dataSource;
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onItemSwiped(int position) {
        List<?> bookmarks = dataSource.getBookmarks();
        // A position past the end of the data source list throws IndexOutOfBoundsException before
        // anything is removed.
        Object item = bookmarks.get(position);
        removeCallback.invoke(item);

        BookmarksAdapter bookmarksAdapter = adapter;
        // Edits a copy and sets it back, rather than changing the adapter's list in place.
        ArrayList updatedList = (ArrayList) CollectionsKt.toMutableList((Collection) bookmarksAdapter.getItems());
        updatedList.remove(position);
        bookmarksAdapter.setItems(updatedList);
        bookmarksAdapter.notifyItemRemoved(position);

        // E.g. swiping away the only bookmark leaves the copy at size 0, so the empty text shows
        // and the list hides.
        if (updatedList.isEmpty()) {
            view.emptyTextView.setVisibility(View.VISIBLE);
            view.bookmarksRecyclerView.setVisibility(View.GONE);
        } else {
            view.emptyTextView.setVisibility(View.GONE);
            view.bookmarksRecyclerView.setVisibility(View.VISIBLE);
        }
    }
}
