/*
 * Thread pool for image tasks that keeps one task per target view. execute cancels and dequeues
 * the earlier task recorded for the same targetHash in the manager's tasksByKey, then records and
 * runs the new one, and afterExecute drops the entry once a task ends. close shuts the pool down
 * and waits for it.
 */
package app.imageloader;

import app.ui2.TaskExecutor;

import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ImageLoadExecutor extends ThreadPoolExecutor implements AutoCloseable {
    public final ImageLoaderManager manager;

    public ImageLoadExecutor(ImageLoaderManager m, int coreSize, int maxSize, LinkedBlockingQueue<Runnable> wq, TaskExecutor.NamedThreadFactory tf) {
        super(coreSize, maxSize, 1L, TimeUnit.SECONDS, wq, tf);
        this.manager = m;
    }

    @Override
    public final void execute(Runnable r) {
        // Every submitted Runnable must be a BaseImageTask, or this cast throws.
        BaseImageTask t = (BaseImageTask) r;
        int hc = t.targetHash();
        TaskExecutor.CancellableTask prev = (TaskExecutor.CancellableTask) manager.tasksByKey.get(hc);
        if (prev != null) {
            prev.cancel();
            // Cancelling stops a running task at its next isActive check; removing it from the
            // queue keeps a not-yet-started one from taking a worker.
            manager.executor.remove(prev);
        }
        manager.tasksByKey.put(t.targetHash(), t);
        super.execute(t);
    }

    @Override
    public final void afterExecute(Runnable r, Throwable t) {
        BaseImageTask t2 = (BaseImageTask) r;
        int hc = t2.targetHash();
        manager.tasksByKey.remove(hc);
        super.afterExecute(r, t);
    }

    @Override
    public final void close() {
        if ((Object) this != ForkJoinPool.commonPool()) {
            boolean terminated = isTerminated();
            if (!terminated) {
                shutdown();
                boolean interrupted = false;
                while (!terminated) {
                    try {
                        terminated = awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException e) {
                        if (!interrupted) {
                            // The first interrupt escalates to shutdownNow; waiting then
                            // continues, and the interrupt status is restored at the end.
                            shutdownNow();
                            interrupted = true;
                        }
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
