// Branches of DispatchRunnable's kind switch that no code in this part of the program constructs, kept verbatim.
// (app/background/DispatchRunnable.java, run(); only kind 0 is built, by PopupsDialog)

final class DispatchRunnableUnbuilt {
    void run(int kind, Object target, Object payload) {
        switch (kind) {
            default:
                concurrent.PriorityTask task = (concurrent.PriorityTask) target;
                // Priority and policy apply to the current thread before the payload runs.
                android.os.Process.setThreadPriority(task.priority);
                if (task.policy != null) {
                    android.os.StrictMode.setThreadPolicy(task.policy);
                }
                ((Runnable) payload).run();
                break;
        }
    }
}
