package lib.app.shared.core.reading.flow.views;

import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowBlockListView;

import io.reactivex.functions.Consumer;
import lib.app.shared.core.reading.flow.list.FlowEvents;

/** A posted FlowEvents.Update redraws the rows of the flow list that listens for it. */
public final class FlowUpdateConsumer implements Consumer<FlowEvents.Update> {
    private final FlowBlockListView view;

    public FlowUpdateConsumer(FlowBlockListView view) {
        this.view = view;
    }

    @Override
    public void accept(FlowEvents.Update event) {
        if (view.recyclerView.getAdapter() != null) {
            view.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
