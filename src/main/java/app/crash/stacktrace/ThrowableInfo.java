/*
 * Snapshots a Throwable's class name, localized message and filtered stack trace, and stores its
 * cause chain as nested ThrowableInfo objects.
 */
package app.crash.stacktrace;

import tracing.StackTraceFilter;

public final class ThrowableInfo {
  public final String className;
  public final ThrowableInfo cause;
  public final String message;
  public final StackTraceElement[] stackTrace;

  public ThrowableInfo(Throwable throwable, StackTraceFilter transformer) {
    message = throwable.getLocalizedMessage();
    className = throwable.getClass().getName();
    stackTrace = transformer.filter(throwable.getStackTrace());
    Throwable cause = throwable.getCause();
    // Recurses once per cause, reusing the same filter, until getCause returns null.
    this.cause = cause != null ? new ThrowableInfo(cause, transformer) : null;
  }
}
