package completables;

import app.collection.Operation;
import io.reactivex.CompletableObserver;
import io.reactivex.functions.Action;
import io.reactivex.internal.operators.completable.CompletableFromAction;

/** A step that runs an action and completes (or fails with what the action throws). */
public final class ActionCompletion extends Operation {
    public final Action action;

    public ActionCompletion(Action action) {
        this.action = action;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        new CompletableFromAction(action).subscribe(observer);
    }
}
