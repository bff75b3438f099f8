/*
 * One-shot pre-draw listener that animates newly inserted items of a search articles list. On the
 * first pre-draw after the insertion it unregisters itself. If the recycler is visible and has
 * children, it groups the inserted item views into rows and plays a SizedTransition over them.
 */
package app.publications.ui;

import android.animation.AnimatorSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import androidx.recyclerview.widget.RecyclerView;

import app.animation.SizedTransition;

import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView;

public final class PreDrawAnimator implements ViewTreeObserver.OnPreDrawListener {
    public final int itemCount;
    public final int positionStart;
    public final RecyclerView recycler;
    public final SearchResultsArticlesView view;

    public PreDrawAnimator(RecyclerView recyclerView, SearchResultsArticlesView searchResultsArticlesView, int i, int i11) {
        this.recycler = recyclerView;
        this.view = searchResultsArticlesView;
        this.positionStart = i;
        this.itemCount = i11;
    }

    @Override
    public final boolean onPreDraw() {
        int i;
        // Removed first so the animation runs only once; otherwise it would start again on every
        // pre-draw.
        this.recycler.getViewTreeObserver().removeOnPreDrawListener(this);
        // 0 is View.VISIBLE, so lists that are invisible or gone are not animated.
        if (this.recycler.getVisibility() == 0) {
            i = SearchResultsArticlesView.ZERO_VALUE;
            this.view.getClass();
            // An empty recycler has no views to animate, so the animator set is not built.
            if (this.recycler.getChildCount() != 0) {
                AnimatorSet animatorSet = new AnimatorSet();
                RecyclerView recyclerView = this.recycler;
                animatorSet.play(new SizedTransition(0.0f, 0.0f).createAnimatorSet(viewGrid(recyclerView, this.positionStart, this.itemCount)));
                animatorSet.start();
            }
        }
        // Returning false cancels this drawing pass; the next pass runs without this listener.
        return false;
    }

    /**
     * The laid-out views of the inserted items, row by row: a grid's rows hold its span count of
     * items, any other layout one item a row. Items without a view are left out.
     */
    static View[][] viewGrid(RecyclerView recycler, int positionStart, int itemCount) {
        RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
        // Without a grid layout manager each row holds one item; a null manager also gives one
        // column and finds no views.
        int columns = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        java.util.ArrayList<View[]> rows = new java.util.ArrayList<>();
        java.util.ArrayList<View> row = new java.util.ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            View itemView = layoutManager != null ? layoutManager.findViewByPosition(positionStart + i) : null;
            if (itemView != null) {
                row.add(itemView);
            }
            // A row closes after every columns-th item or at the last item: 3 columns and 7 items
            // give rows of 3, 3 and 1, fewer where a view is missing.
            if ((i + 1) % columns == 0 || i == itemCount - 1) {
                // A row whose items all lack views is dropped, not added empty.
                if (!row.isEmpty()) {
                    rows.add(row.toArray(new View[0]));
                }
                row = new java.util.ArrayList<>();
            }
        }
        return rows.toArray(new View[0][]);
    }
}
