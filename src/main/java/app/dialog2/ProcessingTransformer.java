/*
 * Reactive transformer that wraps a Single with progress-dialog lifecycle hooks, built from a
 * context and a message string. apply and withProgress chain subscribe, success, error, dispose
 * and finally hooks around the source; most of these are callback objects that receive this
 * transformer and a numeric kind. dismissProgress is reached through DeferredAction kind 0 on
 * dispose and, in withProgress, also on termination. The progressDialog field is the state those
 * hooks share.
 */
package app.dialog2;

import app.callbacks.CallbackRouter;
import app.callbacks.ViewCallbackRouter;

import android.app.ProgressDialog;
import android.content.Context;

import app.article2.DispatchingCallback;

import app.puzzles.CallbackDispatcher;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

import io.reactivex.schedulers.Schedulers;
import logging.Logger;

import com.facebook.login.widget.ForwardingLambda;
import com.evsanor.pressreader.android.R;

import io.reactivex.internal.functions.Functions;

import io.reactivex.internal.operators.single.SingleDoFinally;
import io.reactivex.internal.operators.single.SingleDoOnDispose;

import io.reactivex.internal.operators.single.SingleDoOnError;
import io.reactivex.internal.operators.single.SingleDelay;
import io.reactivex.internal.operators.single.SingleDoOnSubscribe;
import io.reactivex.internal.operators.single.SingleDoOnSuccess;

public final class ProcessingTransformer<U> implements SingleTransformer<U, U> {
    public final Context context;
    public final String message;
    /**
     * Dialog closed by dismissProgress; it is null until some code assigns it.
     */
    public ProgressDialog progressDialog;

    public ProcessingTransformer(Context context) {
        this.context = context;
        // The message is resolved once from resources; this constructor uses the default
        // processing text.
        this.message = context.getString(R.string.dlg_processing);
    }

    public ProcessingTransformer(Context context, int messageResId) {
        this.context = context;
        this.message = context.getString(messageResId);
    }

    public final Single withProgress(Single single) {
        // Results are delivered on the io scheduler, so the success hook and the finally action
        // run on an io thread.
        Single observed = single.observeOn(Schedulers.io());
        ForwardingLambda callback = new ForwardingLambda(13, this);
        io.reactivex.functions.Consumer emptyConsumer = Functions.emptyConsumer();
        io.reactivex.functions.Action emptyAction = Functions.EMPTY_ACTION;
        Single withCallback = new SingleDoOnSuccess<>(observed, callback);
        DeferredAction dismissAction = new DeferredAction(0, this);
        // doFinally dismisses after success, error or dispose, and doOnDispose adds a second
        // dismissal, so on dispose both hooks call dismissProgress.
        return new SingleDoFinally<>(withCallback, dismissAction)
                .doOnDispose(new DeferredAction(0, this))
                .doOnSubscribe(new DispatchingCallback(12, this));
    }

    @Override
    public final SingleSource apply(Single bookSingle) {
        // Upstream subscription happens on the io scheduler.
        Single scheduled = bookSingle.subscribeOn(Schedulers.io());
        CallbackDispatcher dispatcher = new CallbackDispatcher(14, this);
        Single delayed = new SingleDoOnSubscribe<>(scheduled, dispatcher);
        DeferredAction dismissAction = new DeferredAction(0, this);
        // In apply, dismissProgress is attached only to dispose; on success or error, the outer
        // routers receive the result instead.
        Single withDismiss = new SingleDoOnDispose<>(delayed, dismissAction);
        CallbackRouter router = new CallbackRouter(10, this);
        Single deferred = new SingleDoOnSuccess<>(withDismiss, router);
        ViewCallbackRouter viewRouter = new ViewCallbackRouter(10, this);
        return new SingleDoOnError<>(deferred, viewRouter);
    }

    public final void dismissProgress() {
        try {
            // Any Throwable from dismiss, including a NullPointerException while progressDialog is
            // still null, is logged rather than propagated, so repeated or early calls do not
            // break the stream.
            this.progressDialog.dismiss();
        } catch (Throwable th) {
            Logger.log(th);
        }
    }
}
