/*
 * Click handler that turns kind into a details-screen event for the callback. Kind 0 sends
 * ShareRequested, and every other kind sends ReadIssueRequested built from 0 and true. Both paths
 * return Unit, so a new kind gets the read-issue event unless it is given its own case.
 */
package app.ui.compose;

import app.details.Event;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FilterSelectionAction implements Function0 {
    public final int kind;
    public final Function1 callback;

    public FilterSelectionAction(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                callback.invoke(Event.ShareRequested.INSTANCE);
                return Unit.INSTANCE;
            }
            default: {
                callback.invoke(new Event.ReadIssueRequested(0, true));
                return Unit.INSTANCE;
            }
        }
    }
}
