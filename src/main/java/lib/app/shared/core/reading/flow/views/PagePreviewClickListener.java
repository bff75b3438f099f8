package lib.app.shared.core.reading.flow.views;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowBlockListView;

import lib.app.shared.core.domain.events.ReadingEvent;

/** The bottom bar's button for the page preview: the list posts the PagePreview reading event. */
public final class PagePreviewClickListener implements View.OnClickListener {
    private final FlowBlockListView view;

    public PagePreviewClickListener(FlowBlockListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.postEvent(ReadingEvent.Action.PagePreview);
    }
}
