/*
 * Action that dispatches on a numeric kind: kind 0 dismisses the progress dialog of the
 * ProcessingTransformer given as target.
 */
package app.dialog2;

import io.reactivex.functions.Action;

public final class DeferredAction implements Action {
    public final int kind;
    public final Object target;

    public DeferredAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ProcessingTransformer) this.target).dismissProgress();
                return;
            // Any other kind fails only when run, not at construction.
            default:
                throw new IllegalArgumentException("kind " + this.kind);
        }
    }
}
