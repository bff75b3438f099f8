/*
 * Click handler that sends the callback a ReadIssueRequested event with true in both cases: kind 0
 * uses 2 and any other kind uses 0. It then returns Unit.
 */
package app.ui.compose;

import app.details.Event;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PageSelectionAction implements Function0 {
    public final int kind;
    public final Function1 callback;

    public PageSelectionAction(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                callback.invoke(new Event.ReadIssueRequested(2, true));
                return Unit.INSTANCE;
            }
            // Every kind other than 0 lands here.
            default: {
                callback.invoke(new Event.ReadIssueRequested(0, true));
                return Unit.INSTANCE;
            }
        }
    }
}
