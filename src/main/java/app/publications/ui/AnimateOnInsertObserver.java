/*
 * Adapter observer that, whenever items are inserted, schedules a one-time pre-draw animation of
 * the inserted range on the recycler.
 */
package app.publications.ui;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView;

public final class AnimateOnInsertObserver extends RecyclerView.AdapterDataObserver {
    public final RecyclerView recycler;
    public final SearchResultsArticlesView view;

    public AnimateOnInsertObserver(RecyclerView recyclerView, SearchResultsArticlesView searchResultsArticlesView) {
        this.recycler = recyclerView;
        this.view = searchResultsArticlesView;
    }

    @Override
    public final void onItemRangeInserted(int i, int i11) {
        ViewTreeObserver viewTreeObserver = this.recycler.getViewTreeObserver();
        if (viewTreeObserver != null) {
            // The listener fires before the next frame, once layout has placed the new item views;
            // i is the first inserted position and i11 the count.
            viewTreeObserver.addOnPreDrawListener(new PreDrawAnimator(this.recycler, this.view, i, i11));
        }
    }
}
