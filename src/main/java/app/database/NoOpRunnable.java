package app.database;

import app.tasks.Task;

/**
 * A Task that does nothing, for callers that require one.
 */
public final class NoOpRunnable implements Task {
    @Override
    public void run() {
        // no-op
    }
}
