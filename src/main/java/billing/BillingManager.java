package billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.evsanor.pressreader.android.iap.IapProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * The app's one hold on the Play billing client: connects it, launches purchases, reads back the
 * purchases the store reports and hands each to purchaseListener (the purchase, and whether it was
 * just made). A product counts as owned only when the store reports it purchased.
 */
public final class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {
    public final BillingClient billingClient;
    public Function2<Purchase, Boolean, Unit> purchaseListener;

    public BillingManager(BillingClient.Builder builder) {
        this.billingClient = builder.setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }

    /** The connect calls waiting for the store's answer to the connection. */
    private final List<SingleEmitter<Boolean>> pendingConnects = new ArrayList<>();

    /**
     * Connects the billing client and tells emitter whether it is ready: at once when it already
     * is, else when the store answers the connection (false when it refuses or drops it).
     */
    public final void connect(SingleEmitter<Boolean> emitter) {
        if (billingClient.isReady()) {
            emitter.onSuccess(true);
            return;
        }
        synchronized (pendingConnects) {
            pendingConnects.add(emitter);
        }
        billingClient.startConnection(this);
    }

    private void answerConnects(boolean ready) {
        List<SingleEmitter<Boolean>> waiting;
        synchronized (pendingConnects) {
            waiting = new ArrayList<>(pendingConnects);
            pendingConnects.clear();
        }
        for (SingleEmitter<Boolean> emitter : waiting) {
            emitter.onSuccess(ready);
        }
    }

    public final void startConnection() {
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            refreshPurchases();
        }
        answerConnects(result.getResponseCode() == BillingClient.BillingResponseCode.OK);
    }

    @Override
    public void onBillingServiceDisconnected() {
        answerConnects(false);
    }

    /** Reads the owned purchases again: at once when connected, else once the store answers the connection. */
    public final void refresh() {
        if (billingClient.isReady()) {
            refreshPurchases();
        } else {
            startConnection();
        }
    }

    /** Reads the owned purchases of both product types and hands each on as not new. */
    public final void refreshPurchases() {
        if (!billingClient.isReady()) {
            return;
        }
        for (String type : new String[]{BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS}) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(),
                    (result, purchases) -> {
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            deliver(purchases, false);
                        }
                    });
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            deliver(purchases, true);
        }
    }

    private void deliver(List<Purchase> purchases, boolean isNew) {
        for (Purchase purchase : purchases) {
            new PurchaseCallback(this, purchase, isNew).run();
        }
    }

    /** Emits true only when the store reports productId purchased; false when billing is unreachable. */
    public final Single<Boolean> observeProduct(String productId) {
        return Single.create(emitter -> {
            if (!billingClient.isReady()) {
                emitter.onSuccess(false);
                return;
            }
            String[] types = {BillingClient.ProductType.SUBS, BillingClient.ProductType.INAPP};
            AtomicInteger pending = new AtomicInteger(types.length);
            for (String type : types) {
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(),
                        (result, purchases) -> {
                            boolean owned = false;
                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                for (Purchase purchase : purchases) {
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                            && purchase.getProducts().contains(productId)) {
                                        owned = true;
                                    }
                                }
                            }
                            if (owned) {
                                emitter.onSuccess(true);
                            } else if (pending.decrementAndGet() == 0) {
                                emitter.onSuccess(false);
                            }
                        });
            }
        });
    }

    /** The purchase options the store details of a publication's products (a List of ProductDetails) give. */
    @SuppressWarnings("unchecked")
    public final Single<purchase.PurchaseOptions> loadPurchaseOptions(Object products) {
        return Single.just(new purchase.PurchaseOptions((List<ProductDetails>) products));
    }

    /**
     * The store details of the given products, both one-time and subscription ones; an empty list
     * when billing is unreachable or nothing is asked.
     */
    public final Single<List<ProductDetails>> queryProductDetails(List<String> productIds) {
        return Single.create(emitter -> {
            if (!billingClient.isReady() || productIds == null || productIds.isEmpty()) {
                emitter.onSuccess(Collections.emptyList());
                return;
            }
            List<ProductDetails> found = Collections.synchronizedList(new ArrayList<>());
            String[] types = {BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS};
            AtomicInteger pending = new AtomicInteger(types.length);
            for (String type : types) {
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                for (String id : productIds) {
                    products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build());
                }
                billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                        (result, details) -> {
                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null) {
                                found.addAll(details);
                            }
                            if (pending.decrementAndGet() == 0) {
                                emitter.onSuccess(new ArrayList<>(found));
                            }
                        });
            }
        });
    }

    /** Opens the store's purchase flow for a product whose store details are known. */
    public final void launchPurchase(Activity activity, IapProduct product) {
        ProductDetails details = product.getBillingInfo();
        if (activity == null || details == null) {
            throw new IllegalStateException("No store details for " + product.getSku());
        }
        BillingFlowParams.ProductDetailsParams.Builder params =
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        if (offers != null && !offers.isEmpty()) {
            params.setOfferToken(offers.get(0).getOfferToken());
        }
        BillingFlowParams flow = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(params.build()))
                .build();
        billingClient.launchBillingFlow(activity, flow);
    }

    /** Acknowledges a purchase with the store; onDone runs only when the store confirms it. */
    public final void acknowledgePurchase(Purchase purchase, Function0<?> onDone) {
        billingClient.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                result -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        onDone.invoke();
                    }
                });
    }

    /** Consumes a one-time purchase with the store; onDone runs only when the store confirms it. */
    public final void consumePurchase(Purchase purchase, Function0<?> onDone) {
        billingClient.consumeAsync(
                ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                (result, token) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        onDone.invoke();
                    }
                });
    }

    public final void release() {
        billingClient.endConnection();
    }
}
