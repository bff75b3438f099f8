package com.evsanor.pressreader.android.mylibrary;

import android.app.Activity;

import com.evsanor.pressreader.android.core.OrderService;
import com.evsanor.pressreader.android.core.Service;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import logging.Logger;

/**
 * The single-issue purchase of the older payment confirmation screen (PaymentConfirmation): the
 * purchase of the issue's product is recorded with the service as PurchaseManager does, with the
 * store token when one is given. The callback hears "bought" only when the service's receipt says
 * the purchase was processed; otherwise, and on any failure, "not bought". The callback runs off
 * the main thread (the screen posts its receipt view itself).
 */
public class PurchaseHelper {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void purchase(Activity activity, String issueId, Object issueDate, String token, Service service,
                         String productId, Object amount, String currency, OrderService.PurchaseCallback callback) {
        disposables.add(Single.fromCallable(() -> PurchaseManager.isProcessed(service, productId, token))
                .subscribeOn(Schedulers.io())
                .subscribe(callback::onResult, error -> {
                    Logger.e(error);
                    callback.onResult(false);
                }));
    }

    /** Drops the pending purchase's callback (the screen is destroyed). */
    public void dispose() {
        disposables.clear();
    }
}
