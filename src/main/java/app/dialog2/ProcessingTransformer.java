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

import com.facebook.login.widget.f_2;
import com.evsanor.pressreader.android.R;

import i10.ErrorHandler;

import l10.SingleDoOnEvents;
import l10.SingleMapper;

import q10.ScheduledSingle;
import io.reactivex.internal.operators.single.SingleDelay;
import io.reactivex.internal.operators.single.SingleDoOnSubscribe;
import q10.SingleMerge;

public final class ProcessingTransformer<U> implements SingleTransformer<U, U> {
    public final Context context;
    public final String message;
    public ProgressDialog progressDialog;

    public ProcessingTransformer(Context context) {
        this.context = context;
        this.message = context.getString(R.string.dlg_processing);
    }

    public ProcessingTransformer(Context context, int messageResId) {
        this.context = context;
        this.message = context.getString(messageResId);
    }

    public final SingleDoOnEvents withProgress(Single single) {
        SingleMapper observed = single.observeOn(Schedulers.io());
        f_2 callback = new f_2(13, this);
        ErrorHandler.EmptyConsumer emptyConsumer = ErrorHandler.EMPTY_CONSUMER;
        ErrorHandler.EmptyAction emptyAction = ErrorHandler.EMPTY_ACTION;
        SingleDoOnEvents withCallback = new SingleDoOnEvents(observed, callback, emptyConsumer, emptyAction, emptyAction);
        DeferredAction dismissAction = new DeferredAction(0, this);
        return new SingleDoOnEvents(withCallback, emptyConsumer, emptyConsumer, emptyAction, dismissAction)
                .doOnDispose(new DeferredAction(0, this))
                .doOnSubscribe(new DispatchingCallback(12, this));
    }

    @Override
    public final SingleSource withProcessing(Single bookSingle) {
        ScheduledSingle scheduled = bookSingle.subscribeOn(Schedulers.io());
        CallbackDispatcher dispatcher = new CallbackDispatcher(14, this);
        SingleDelay delayed = new SingleDelay<>(scheduled, dispatcher);
        DeferredAction dismissAction = new DeferredAction(0, this);
        SingleDoOnSubscribe withDismiss = new SingleDoOnSubscribe<>(delayed, dismissAction);
        CallbackRouter router = new CallbackRouter(10, this);
        io.reactivex.internal.operators.single.SingleDoOnSuccess deferred = new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(withDismiss, router);
        ViewCallbackRouter viewRouter = new ViewCallbackRouter(10, this);
        return new SingleMerge<>(deferred, viewRouter);
    }

    public final void dismissProgress() {
        try {
            this.progressDialog.dismiss();
        } catch (Throwable th) {
            Logger.log(th);
        }
    }
}
