// Branches of RouteRunnable's kind switch that no code in this part of the program constructs, kept verbatim.
// (app/background/RouteRunnable.java, run(); only kind 0 is built, by PopupsDialog)

import androidx.fragment.app.a1_2;
import concurrent.TaskCallback;

class RouteRunnableUnbuilt {
    void run(int kind, Object target, Object payload, Object extra) {
        switch (kind) {
            case 1:
                concurrent.TaskExecutor executor = (concurrent.TaskExecutor) target;
                TaskCallback callback = (TaskCallback) extra;
                Runnable r = (Runnable) payload;
                // The task and its callback are wrapped and handed to the executor's pool, so
                // run() returns before the task does.
                executor.pool.execute(new a1_2(3, r, callback));
                break;
            default:
                com.google.firebase.perf.session.gauges.GaugeManager.e((com.google.firebase.perf.session.gauges.GaugeManager) target, (String) payload, (perf.ProcessState) extra);
                break;
        }
    }
}
