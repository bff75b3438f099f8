package lib.app.shared.core.reading.flow.views;

import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowBlockListView;

import lib.app.shared.core.reading.flow.items.FlowItem;

/**
 * Runs after a flow list's layout changed: when the list's new size changes how many columns a
 * row takes, the rows take their new spans and are laid out again.
 */
public final class LayoutChangeRunnable implements Runnable {
    public final FlowBlockListView view;

    public LayoutChangeRunnable(FlowBlockListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.adapter == null || view.presenter == null) {
            return;
        }
        boolean changed = false;
        for (FlowItem item : view.adapter.items) {
            int span = view.presenter.getSpanSize(item.block);
            if (span != item.spanSize) {
                item.spanSize = span;
                changed = true;
            }
        }
        if (changed) {
            view.gridLayoutManager.getSpanSizeLookup().invalidateSpanIndexCache();
            view.adapter.notifyDataSetChanged();
        }
    }
}
