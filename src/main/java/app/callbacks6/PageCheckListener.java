/*
 * Toggles one page in a pages adapter's set of selected page numbers when its page view is
 * clicked. It updates the view's checked mark and, if the owner has a selection listener, passes
 * it the whole set.
 */
package app.callbacks6;

import android.view.View;

import com.evsanor.pressreader.android.view.PagesView;
import com.evsanor.pressreader.android.view.SelectableViewPage;

import java.util.HashSet;

public final class PageCheckListener implements View.OnClickListener {

    public final PagesView.BasePagesAdapter pagesView;
    public final int pageIndex;
    public final SelectableViewPage page;

    public PageCheckListener(PagesView.BasePagesAdapter pagesView, int pageIndex, SelectableViewPage page) {

        this.pagesView = pagesView;
        this.pageIndex = pageIndex;
        this.page = page;
    }

    // Toggles the page in the selection and notifies the selection listener.
    @Override
    public final void onClick(View view) {
        PagesView.BasePagesAdapter adapter = this.pagesView;
        HashSet selected = adapter.selectedPageNumbers;
        int pageIndex = this.pageIndex;
        // remove returns true only if the page was selected, so one call both tests and deselects.
        // For example, with page 3 absent it returns false, and the page is then checked and
        // added.
        boolean removed = selected.remove(pageIndex);
        SelectableViewPage page = this.page;
        page.setChecked(true ^ removed);
        if (removed == false)
            adapter.selectedPageNumbers.add(pageIndex);
        PagesView.SelectionListener listener = adapter.owner.selectionListener;
        if (listener != null)
            listener.onSelectionChanged(adapter.selectedPageNumbers);
        // Redraws the page so the new checked state shows.
        page.invalidate();
    }
}
