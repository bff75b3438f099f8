// Plain stand-in for the Open Measurement (OM) ad SDK, which no registry the build uses serves; only the members the
// app calls, written from its calls.
package foreground;

/** Clears what the walker kept once the last session ends. */
public final class SessionCleanupTask implements Runnable {
    private final ForegroundNotifier notifier;

    public SessionCleanupTask(ForegroundNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void run() {
        notifier.entries.clear();
    }
}
