package reporting;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A flag set once a posted task has run (app.client.TaskRunnable sets done).
 */
public final class FlagHolder {
    public final AtomicBoolean done = new AtomicBoolean();
}
