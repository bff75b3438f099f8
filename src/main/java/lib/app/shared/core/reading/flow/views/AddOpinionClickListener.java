package lib.app.shared.core.reading.flow.views;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowBlockListView;

/** A click on this button of a flow list opens the screen for a new opinion through the list's listener. */
public final class AddOpinionClickListener implements View.OnClickListener {
    private final FlowBlockListView view;

    public AddOpinionClickListener(FlowBlockListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.listener.createOpinion();
    }
}
