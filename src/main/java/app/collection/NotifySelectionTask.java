/*
 * Posts the outcome of a page-set selection on the event bus and ends every run with a
 * SelectionDoneEvent. PageSetCollectionLoader.applySelection passes the chosen Collection set as
 * selectedIds and their keys as pageIds.
 */
package app.collection;

import app.articles.FilterState;
import app.reading.collections.PageSetHolder;
import selection.PageSetMismatchEvent;
import app.reading.collections.PageSetSelection;
import selection.SelectionDoneEvent;
import io.reactivex.functions.Action;
import app.bus.EventBus;

import java.util.HashSet;

public final class NotifySelectionTask implements Action {

    public final PageSetCollectionLoader loader;
    public final HashSet selectedIds;
    public final HashSet pageIds;

    public NotifySelectionTask(PageSetCollectionLoader pageSetCollectionLoader, HashSet hashSet, HashSet hashSet2) {
        this.loader = pageSetCollectionLoader;
        this.selectedIds = hashSet;
        this.pageIds = hashSet2;
    }

    @Override
    public final void run() {

        PageSetCollectionLoader loader = this.loader;
        FilterState pageSet = loader.pageSet;

        // A null or empty choice posts only a PageSetHolder. A non-empty choice with no page set
        // posts nothing before the done event.
        if (this.selectedIds != null && !this.selectedIds.isEmpty()) {

            if (pageSet != null && !pageSet.matchesIds(loader.selectedIds2)) {
                EventBus.EventBus.post(new PageSetMismatchEvent());
            } else if (pageSet != null) {
                EventBus.EventBus.post(new PageSetSelection(pageSet, this.pageIds));
            }
        } else {
            EventBus.EventBus.post(new PageSetHolder(pageSet));
        }

        EventBus.EventBus.post(new SelectionDoneEvent());
    }
}
