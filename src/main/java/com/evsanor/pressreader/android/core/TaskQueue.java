package com.evsanor.pressreader.android.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background tasks one after another on a worker thread.
 */
public class TaskQueue {

    /** A task with a name, for logs and thread names. */
    public abstract static class NamedTask implements Runnable {
        public final String name;

        public NamedTask(String name) {
            this.name = name;
        }
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void submit(Runnable task) {
        executor.execute(task);
    }

    public void post(Runnable task) {
        executor.execute(task);
    }

    /** The older callers' name for submit. */
    public void add(Runnable task) {
        submit(task);
    }

    /** The older callers' name for submit. */
    public void enqueue(Runnable task) {
        submit(task);
    }
}
