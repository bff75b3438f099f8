/*
 * RxJava Action that, for kind 1, refreshes the latest-issues list of a newspaper view model. It
 * clears the view model's caches and starts loading the first page for the current order's service
 * and issue code. It also subscribes to the repository's issues stream for that same key,
 * delivering items on the main thread.
 */
package app.account;

import app.callback.OrderEventMapper;
import app.callbacks4.TaskCallback;
import app.catalog.cache.LatestIssuesRepository;
import kx.DisposableAdder;
import app.ui2.OrderHelper;

import io.reactivex.Observable;

import com.evsanor.pressreader.android.ui.NewspaperViewModel;

import kotlin.Lazy;

/**
 * Runs the action chosen by kind. The target must have the type that kind expects, or
 * the cast throws ClassCastException.
 */
public final class TaskRunnable implements io.reactivex.functions.Action {
    public final int kind;
    public final Object target;

    public TaskRunnable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // io.reactivex.functions.Action
    public final void run() {
        // Any kind other than 1 does nothing.
        switch (this.kind) {
            case 1: {
                NewspaperViewModel newspaperViewModel = (NewspaperViewModel) this.target;
                // Clearing runs first, so loadFirstPage below starts from emptied caches.
                newspaperViewModel.cacheLazy.getValue().clearCaches();
                OrderHelper.OrderState orderState;
                // The key is the pair (service, issueCode) from the current order state. The same
                // pair selects both the issues subject and the first page to load.
                kotlin.Pair pair = new kotlin.Pair<>((orderState = newspaperViewModel.uiState.orderState).service, orderState.issueCode);
                Lazy cacheLazy = newspaperViewModel.cacheLazy;
                Observable issues = ((LatestIssuesRepository) cacheLazy.getValue()).getIssuesSubject(pair);
                ((LatestIssuesRepository) cacheLazy.getValue()).loadFirstPage(pair, null);
                // Subscription work runs on the io scheduler, and items are delivered on the
                // Android main thread.
                Observable scheduledIssues = issues.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                OrderEventMapper mapper = new OrderEventMapper(newspaperViewModel, 2);
                TaskCallback callback = new TaskCallback(5, mapper);
                // Each item goes to a TaskCallback of kind 5 that wraps an OrderEventMapper of
                // kind 2 on the view model. Errors go to RxJava's default error consumer.
                // Completion and onSubscribe do nothing.
                io.reactivex.functions.Consumer onError = io.reactivex.internal.functions.Functions.ERROR_CONSUMER;
                io.reactivex.functions.Action onComplete = io.reactivex.internal.functions.Functions.EMPTY_ACTION;
                io.reactivex.internal.observers.LambdaObserver observer = new io.reactivex.internal.observers.LambdaObserver<>(callback, onError, onComplete, io.reactivex.internal.functions.Functions.emptyConsumer());
                scheduledIssues.subscribe(observer);
                // The observer is handed to the view model's disposables so it shares their
                // lifetime (loadSupplements clears issueDisposables, which would drop the list).
                DisposableAdder.add(newspaperViewModel.getDisposables(), observer);
                return;
            }
        }
    }
}
