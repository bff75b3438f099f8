package app.collection;

import io.reactivex.Completable;
import io.reactivex.functions.Action;

/**
 * One step of saving a collection choice (requests and local updates), run when the bookmark
 * dialog subscribes; steps follow one another with thenRun.
 */
public abstract class Operation extends Completable {

    /** This step, then the action once it has completed. */
    public final Operation thenRun(Action action) {
        return new completables.SequenceCompletion(this, new completables.ActionCompletion(action));
    }
}
