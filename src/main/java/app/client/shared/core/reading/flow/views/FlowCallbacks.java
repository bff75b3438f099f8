package app.client.shared.core.reading.flow.views;

import lib.app.shared.core.reading.flow.views.FlowListener;

/**
 * The screen's side of a flow list: the screen overrides each call. Back in a flow list closes it.
 */
public abstract class FlowCallbacks implements FlowListener {
    @Override
    public void onBackPressed() {
        close();
    }
}
