package schedulers;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The Rx schedulers under the names the callers read them: the computation scheduler by default,
 * the io scheduler for blocking work, the main thread for results shown on screen.
 */
public final class ComputationScheduler {
    public static final Scheduler computation = Schedulers.computation();
    public static final Scheduler COMPUTATION = computation;
    public static final Scheduler DEFAULT = computation;
    public static final Scheduler INSTANCE = computation;
    public static final Scheduler instance = computation;
    public static final Scheduler scheduler = computation;
    public static final Scheduler background = computation;
    public static final Scheduler BACKGROUND = computation;
    public static final Scheduler io = Schedulers.io();
    public static final Scheduler IO = io;
    public static final Scheduler subscribeScheduler = io;
    public static final Scheduler MAIN = AndroidSchedulers.mainThread();
    public static final Scheduler observeScheduler = MAIN;

    private ComputationScheduler() {
    }

    public static Scheduler getInstance() {
        return computation;
    }
}
