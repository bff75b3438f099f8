package app.library;

import app.tasks.Task;

/**
 * Task whose only effect is clearing the static MyLibraryCatalog.syncing flag.
 */
public final class ClearFlagTask implements Task {
    @Override
    public final void run() {
        MyLibraryCatalog.syncing = false;
    }
}
