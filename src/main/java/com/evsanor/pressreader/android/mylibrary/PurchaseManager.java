package com.evsanor.pressreader.android.mylibrary;

import android.app.Activity;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.OrderService;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.iap.Inventory;

import app.data.ApiRequest;
import app.xml.XmlNode;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import logging.Logger;

/**
 * The older payment screen's purchase of an issue through the store (PaymentOptions): the store's
 * purchase of the product is recorded with the service (process-inapp-purchases, product id and
 * token). The issue counts as bought only when the service's receipt for the product says it was
 * processed; no purchase, a refused one or a failed request is "not bought".
 */
public class PurchaseManager {
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Records the purchase off the main thread and tells the listener on it. cid, issueDate,
     * orderType, downloadAfterPurchase and orderData describe the order the purchase pays for; the
     * caller acts on them once the purchase went through.
     */
    public void purchase(Activity activity, String cid, Object issueDate, Inventory.Purchase purchase, Service service,
                         Object orderType, boolean downloadAfterPurchase, Object orderData,
                         OrderService.PurchaseListener listener) {
        if (purchase == null) {
            listener.onPurchaseCompleted(false);
            return;
        }
        disposables.add(Single.fromCallable(() -> isProcessed(service, purchase.sku, purchase.token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onPurchaseCompleted, error -> {
                    Logger.e(error);
                    listener.onPurchaseCompleted(false);
                }));
    }

    /** Stops telling the listeners (the screen is going away). */
    public void release() {
        disposables.clear();
    }

    /**
     * Sends the purchase of productId (with the store's token, when there is one) to the service
     * and answers whether the service's receipt for it says it was processed.
     */
    static boolean isProcessed(Service service, String productId, String token) throws Exception {
        ApiRequest request = new ApiRequest("process-inapp-purchases", true);
        request.cacheable = false;
        StringBuilder body = new StringBuilder("<purchases><purchase><product-id>")
                .append(TextUtils.htmlEncode(productId == null ? "" : productId)).append("</product-id>");
        if (token != null) {
            body.append("<token>").append(TextUtils.htmlEncode(token)).append("</token>");
        }
        body.append("</purchase></purchases>");
        request.fallbackContent = body.toString();
        request.request(service, null);
        for (XmlNode receipt : request.localResponseNode.findNode("receipts").children) {
            if ("receipt".equals(receipt.tag) && TextUtils.equals(productId, receipt.getAttribute("product-id"))) {
                return "true".equalsIgnoreCase(receipt.getAttribute("is-processed"));
            }
        }
        return false;
    }
}
