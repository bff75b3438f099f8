/*
 * Posts a CollectionRef built with 1 to the shared event bus when clicked.
 */
package app.article2;

import android.view.View;

import app.bus.EventBus;
import app.reading.collections.CollectionRef;

public final class EventClickListener implements View.OnClickListener {
    public final int action;

    public EventClickListener(int i) {
        this.action = i;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 does nothing on click.
        if (this.action != 0) {
            EventBus.instance.post(new CollectionRef(1));
        }
    }
}
