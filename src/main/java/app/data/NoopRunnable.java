package app.data;

import io.reactivex.functions.Action;

public final class NoopRunnable implements Action {
    @Override
    public final void run() {
        // Completion action with nothing left to do.
    }
}
