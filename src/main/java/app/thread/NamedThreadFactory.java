/*
 * ThreadFactory wrapper that takes a thread from the delegate and then adjusts it. It renames the
 * thread from a format pattern and a counter that may be shared, and it sets the daemon flag. A
 * null pattern or a null daemon value leaves the delegate's choice in place.
 */
package app.thread;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {

    public final ThreadFactory delegate;
    public final String namePattern;
    public final AtomicLong counter;
    public final Boolean daemon;

    public NamedThreadFactory(
            final ThreadFactory delegate,
            final String namePattern,
            final AtomicLong counter,
            final Boolean daemon) {

        this.delegate = delegate;
        this.namePattern = namePattern;
        this.counter = counter;
        this.daemon = daemon;
    }

    @Override
    public final Thread newThread(final Runnable r) {
        final Thread thread = delegate.newThread(r);
        {//noinspection ConstantConditions
            // A delegate that returns null fails here with NullPointerException instead of later.
            Objects.requireNonNull(thread);
        }
        if (namePattern != null) {
            //noinspection ConstantConditions
            Objects.requireNonNull(counter);
            // The counter's current value is formatted with Locale.ROOT and then incremented. For
            // example, "worker-%d" with the counter at 3 names the thread worker-3 and leaves the
            // counter at 4, so a counter shared between factories keeps the numbers unique.
            final String name = String.format(
                    Locale.ROOT,
                    namePattern,
                    counter.getAndIncrement());
            thread.setName(name);
        }
        // setDaemon throws IllegalThreadStateException if the delegate returned a thread that has
        // already started.
        if (daemon != null) {
            thread.setDaemon(daemon);
        }
        return thread;
    }
}
