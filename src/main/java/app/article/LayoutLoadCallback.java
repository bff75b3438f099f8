/*
 * Receives the loaded list of filter states, stores it on the issue layout, gathers every selected
 * id from them, then runs the optional deferred action.
 */
package app.article;

import app.articles.FilterState;
import app.ui.callbacks.DeferredAction;

import java.util.HashSet;
import java.util.List;

public final class LayoutLoadCallback implements io.reactivex.functions.Consumer
{

    public final IssueLayout owner;
    public final DeferredAction callback;

    public LayoutLoadCallback(IssueLayout owner, DeferredAction callback)
    {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void accept(Object value)
    {
        // The cast requires the emitted value to be a List of FilterState; any other value throws
        // ClassCastException here.
        owner.pageSets = (List<FilterState>) value;
        HashSet<Object> selectedIds = new HashSet<>();
        for (FilterState fs : owner.pageSets)
        {
            selectedIds.addAll(fs.selectedIds);
        }
        for (Page page : owner.pages)
        {
            selectedIds.contains(page.index);
        }
        if (callback != null)
        {
            callback.run();
        }
    }
}
