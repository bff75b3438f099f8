/*
 * Removes a swiped highlight. The item at the swiped position in the data source goes to the
 * remove callback. A copy of the adapter's highlights list then loses that position and is stored
 * back into the adapter's field. The row removal is announced, and the empty text or the list view
 * is toggled to match.
 */
package actions;

import android.view.View;
import kotlin.collections.CollectionsKt;

import app.bookreader.adapters.HighlightAdapter;
import bookdata.BookHighlights;
import app.callback.FragmentSwitchLambda;
import app.pagination.SwipeToDeleteCallback;


import com.evsanor.pressreader.android.publications.books.view.BookHighlightsView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class HighlightRemoveListener implements
        SwipeToDeleteCallback.SwipeListener {

    public final FragmentSwitchLambda removeCallback;
    public final BookHighlights dataSource;
    public final HighlightAdapter adapter;
    public final BookHighlightsView view;

    public HighlightRemoveListener(FragmentSwitchLambda removeCallback, BookHighlights dataSource,
            HighlightAdapter adapter, BookHighlightsView view) {
        this.removeCallback = removeCallback;
        this.dataSource = dataSource;
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onItemSwiped(int position) {
        List<?> highlights = dataSource.getHighlights();
        // The same position indexes the data source and the adapter list, so both must be in the
        // same order.
        Object item = highlights.get(position);
        removeCallback.invoke(item);

        HighlightAdapter highlightAdapter = adapter;
        ArrayList updatedList = (ArrayList) CollectionsKt.toMutableList((Collection) highlightAdapter.highlights);
        updatedList.remove(position);
        highlightAdapter.highlights = updatedList;
        highlightAdapter.notifyItemRemoved(position);

        // E.g. with one highlight left, removal leaves size 0, so the empty text appears and the
        // list hides.
        if (updatedList.isEmpty()) {
            view.emptyTextView.setVisibility(View.VISIBLE);
            view.highlightsRecyclerView.setVisibility(View.GONE);
        } else {
            view.emptyTextView.setVisibility(View.GONE);
            view.highlightsRecyclerView.setVisibility(View.VISIBLE);
        }
    }
}
