/*
 * Declares one operation that maps a stack-trace array to another stack-trace array.
 */
package app.crash.stacktrace;

public interface StackTraceTransformer {
  StackTraceElement[] transform(StackTraceElement[] stackTrace);
}
