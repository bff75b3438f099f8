package lib.app.shared.core.reading.flow.views;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowBlockListView;

/** A click on this button of a flow list opens the text settings through the list's listener. */
public final class FontClickListener implements View.OnClickListener {
    private final FlowBlockListView view;

    public FontClickListener(FlowBlockListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.listener.showTextSettings();
    }
}
