package handlers;

import com.evsanor.pressreader.android.view.CreatePageSetContextView;
import com.evsanor.pressreader.android.view.PagesView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Told by the pages strip when the page selection changes: the context view rebuilds its actions
 * (held in items) for the new selection.
 */
public final class PageSelectionListener implements PagesView.SelectionListener {
    public final CreatePageSetContextView view;
    public final ArrayList items;

    public PageSelectionListener(CreatePageSetContextView view, ArrayList items) {
        this.view = view;
        this.items = items;
    }

    @Override
    public final void onSelectionChanged(HashSet<Integer> selection) {
        view.rebuildActions(selection);
    }
}
