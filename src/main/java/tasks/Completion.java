package tasks;

/**
 * A background load's link to whoever waits for it.
 */
public final class Completion {

    private Completion() {
    }

    /** Lets the load stop early once it is no longer wanted, and report when it finished. */
    public interface Cancellation {
        boolean isCancelled();

        void complete();
    }
}
