/*
 * Wraps a ShutdownExecutor that has a bounded queue and named threads; DEFAULT is the shared pool
 * named PRCommon. submit and execute hand a CancellableTask to the pool, and a full pool is logged
 * rather than thrown.
 */
package app.ui2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

    public static final TaskExecutor DEFAULT;
    public static final int cpuCount;

    static {
        cpuCount = Runtime.getRuntime().availableProcessors();

        DEFAULT = new TaskExecutor("PRCommon");
    }

    public ThreadPoolExecutor executor;

    public TaskExecutor(String name) {
        // With 4 processors, for example, the pool keeps 9 core threads and can grow to 17.
        this(name, cpuCount * 2 + 1, cpuCount * 4 + 1);
    }

    public TaskExecutor(String name, int coreSize, int maxSize) {
        // Once the core threads are busy, tasks wait in the 128-slot queue. Extra threads up to
        // maxSize start only when that queue is full, idle ones end after 1 second, and a full
        // queue with maxSize threads busy causes rejection.
        executor = new ShutdownExecutor(coreSize, maxSize, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(128), new NamedThreadFactory(name));
    }

    public TaskExecutor(String name, ThreadPoolExecutor customExecutor) {
        executor = customExecutor;
    }

    public final void submit(CancellableTask task) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            logging.Logger.e(e);
        }
    }

    /** Same as {@link #submit(CancellableTask)}. */
    public final void execute(CancellableTask task) {
        submit(task);
    }

    public void shutdown() {
        executor.shutdown();
    }

    public abstract static class CancellableTask implements Runnable {

        /**
         * ShutdownExecutor reads this flag when the task is handed over, so cancelling before
         * submission drops the task; a task already queued still runs unless its own run checks
         * the flag.
         */
        public final AtomicBoolean cancelled = new AtomicBoolean();

        public void cancel() {
            cancelled.set(true);
        }
    }

    public static class NamedThreadFactory implements ThreadFactory {

        public final AtomicInteger counter = new AtomicInteger(1);
        public final String prefix;

        public NamedThreadFactory(String prefix) {
            this.prefix = prefix + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named from the prefix plus a counter starting at 1, for example
            // PRCommon-thread-1, then PRCommon-thread-2, and are forced to non-daemon at normal
            // priority.
            Thread thread = new Thread(r, prefix + counter.getAndIncrement());
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }
}
