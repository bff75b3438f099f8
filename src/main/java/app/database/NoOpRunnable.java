/*
 * RxJava Action that does nothing, usable wherever an Action is required but no work is needed.
 */
package app.database;

import io.reactivex.functions.Action;

public final class NoOpRunnable implements Action {
    @Override
    public void run() {
        // no-op
    }
}
