/*
 * Thread pool that drops already-cancelled CancellableTasks at submission; its close shuts the
 * pool down and blocks until all running and queued tasks have finished.
 */
package app.ui2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ShutdownExecutor extends ThreadPoolExecutor
    implements AutoCloseable {

    @Override
    public final void close() {
        if ((Object) this == ForkJoinPool.commonPool()) {
            return;
        }

        // On a terminated pool close returns at once; otherwise no new tasks are accepted from
        // here on.
        if (!isTerminated()) {
            shutdown();

            boolean intr = false;
            // Waits in one-day slices; the loop exits only when awaitTermination reports true.
            for (; ; ) {
                try {
                    if (awaitTermination(1L, TimeUnit.DAYS))
                        break;
                } catch (InterruptedException e) {
                    // The first interrupt escalates to shutdownNow, which interrupts workers and
                    // drains the queue; waiting still continues until they stop.
                    if (!intr) {
                        shutdownNow();
                        intr = true;
                    }
                }
            }

            if (intr) {
                // The swallowed interrupt is restored so callers of close can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final void execute(Runnable command) {
        // Cancelled tasks are discarded silently, with no rejection; plain Runnables are passed on
        // unchecked.
        if (!(command instanceof TaskExecutor.CancellableTask) ||
            !(((TaskExecutor.CancellableTask)command).cancelled.get())) {
            super.execute(command);
        }
    }

    public ShutdownExecutor(int corePoolSize, int maximumPoolSize,
        long keepAliveTime, TimeUnit unit,
        BlockingQueue<Runnable> workQueue,
        ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
            threadFactory);
    }
}
