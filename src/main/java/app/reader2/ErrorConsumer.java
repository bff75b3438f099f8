package app.reader2;

import android.app.Activity;
import app.ui2.OrderHelper;

import io.reactivex.functions.Consumer;

/**
 * Error path of the snapshot subscription. It closes the progress dialog, passes the throwable on,
 * and reports the saved refresh flag to the callback.
 */
public final class ErrorConsumer implements Consumer {
    public final OrderHelper.OrderCallback callback;
    public final Activity activity;
    public final IssueLoader loader;
    public final boolean showProgress;
    /** With the (kind, function) form: the function (a Kotlin Function1) the error is handed to. */
    public final Object function;

    /** The error path of another subscription: the error is handed to function (the kind names the wrapper). */
    public ErrorConsumer(int kind, Object function) {
        this.loader = null;
        this.callback = null;
        this.activity = null;
        this.showProgress = false;
        this.function = function;
    }

    public ErrorConsumer(IssueLoader issueLoader, OrderHelper.OrderCallback orderCallback, Activity timeoutActivity, boolean z) {
        this.loader = issueLoader;
        this.callback = orderCallback;
        this.activity = timeoutActivity;
        this.showProgress = z;
        this.function = null;
    }

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        if (function != null) {
            ((kotlin.jvm.functions.Function1<Object, ?>) function).invoke(th);
            return;
        }
        loader.dismissProgress();
        logging.Logger.e(th);
        OrderHelper.OrderCallback callback = this.callback;
        // The callback is skipped when it is null or when the activity is finishing, so no result
        // reaches a closing screen.
        if (callback != null && !this.activity.isFinishing()) {
            callback.onResult(this.showProgress);
        }
    }
}
