/*
 * Click handler that ignores kind, always sends the callback a ReadIssueRequested event built from
 * 2 and true, and returns Unit.
 */
package app.ui.compose;

import app.details.Event;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ArticleSelectionAction implements Function0 {
    public final int kind;
    public final Function1 callback;

    public ArticleSelectionAction(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            default: {
                callback.invoke(new Event.ReadIssueRequested(2, true));
                return Unit.INSTANCE;
            }
        }
    }
}
