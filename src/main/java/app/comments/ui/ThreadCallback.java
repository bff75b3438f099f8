/*
 * Serves as both Callback and ErrorCallback for comment threads. onFailure passes the exception to
 * a ResultEmitter target and then completes it, while accept picks by type: 0 logs a Throwable and
 * dismisses a BaseCommentsThreadView's progress, any other type forwards to a SwitchCallback
 * target. The target's class must match the method and type used, or the casts throw.
 */
package app.comments.ui;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import app.callbacks6.SwitchCallback;
import functions.Callback;
import id.ErrorCallback;
import loading.RequestTask;
import logging.Logger;

public final class ThreadCallback implements Callback, ErrorCallback {
    public final int type;
    public final Object target;

    @Override
    public void onFailure(Exception exc) {
        RequestTask.ResultEmitter emitter = (RequestTask.ResultEmitter) this.target;
        // The error is reported before completion, so the emitter sees it before the stream ends.
        emitter.onError(exc);
        emitter.onComplete();
    }

    public ThreadCallback(int n, Object object) {
        this.type = n;
        this.target = object;
    }

    @Override
    public void accept(Object object) {
        int i = this.type;
        if (i == 0) {
            Throwable th = (Throwable) object;
            // With type 0 the target must be a BaseCommentsThreadView and the value a Throwable.
            BaseCommentsThreadView baseCommentsThreadView = (BaseCommentsThreadView) this.target;
            Logger.log(th);
            baseCommentsThreadView.dismissProgress();
        } else {
            ((SwitchCallback) this.target).invoke(object);
        }
    }
}
