package lib.app.shared.core.reading.flow.views;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowBlockListView;

import lib.app.shared.core.domain.events.ReadingEvent;

/** The bottom bar's button for listening to the article: the list posts the Listen reading event. */
public final class ListenClickListener implements View.OnClickListener {
    private final FlowBlockListView view;

    public ListenClickListener(FlowBlockListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.postEvent(ReadingEvent.Action.Listen);
    }
}
