/*
 * Handles uncaught exceptions by logging the throwable under the given name to the general logger
 * of the owner's AppComponents, without rethrowing.
 */
package app.measurement;

public final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
    public final ThreadGuard owner;
    public final String name;

    public UncaughtExceptionLogger(ThreadGuard owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public final synchronized void uncaughtException(Thread thread, Throwable throwable) {
        AppLogger logger = ((AppComponents) this.owner.delegate).logger;
        AppComponents.requireNonNull(logger);
        logger.generalLogger.logWithValue(this.name, throwable);
    }
}
