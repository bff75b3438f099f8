/*
 * An uncaught-exception handler that puts back the handler it replaced, logs the throwable, then
 * hands it on to the thread's group.
 */
package app.di5;

import java.util.Objects;
import logging.Logger;

public final class CrashReportingHandler implements Thread.UncaughtExceptionHandler {

    public final Thread.UncaughtExceptionHandler defaultExceptionHandler;

    public CrashReportingHandler(Thread.UncaughtExceptionHandler defaultExceptionHandler) {
        this.defaultExceptionHandler = defaultExceptionHandler;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        // Restore the previous default handler before reporting
        Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler);
        Logger.errorLogger.e(e, "UncaughtException", new Object[0]);
        try {
            // ThreadGroup.uncaughtException falls back to the default handler, which was just
            // restored, so the exception reaches the previous handler. requireNonNull throws if
            // the thread has no group, as after it ends, and that failure is only logged.
            Objects.requireNonNull(t.getThreadGroup()).uncaughtException(t, e);
        } catch (Exception ex) {
            Logger.errorLogger.e(ex, "UncaughtException", new Object[0]);
        }
    }
}
