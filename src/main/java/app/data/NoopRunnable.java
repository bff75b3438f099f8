package app.data;

import functions.Task;

public final class NoopRunnable implements Task {
    @Override
    public final void run() {
        // Completion action with nothing left to do.
    }
}
