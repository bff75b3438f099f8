package lib.app.shared.core.reading.flow.views;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowBlockListView;

import lib.app.shared.core.domain.events.ReadingEvent;

/** The bottom bar's button for the table of contents: the list posts the Toc reading event. */
public final class TocClickListener implements View.OnClickListener {
    private final FlowBlockListView view;

    public TocClickListener(FlowBlockListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.postEvent(ReadingEvent.Action.Toc);
    }
}
