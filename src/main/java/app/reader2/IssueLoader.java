/*
 * Loads an issue through the OrderHelper order flow and, when needed, waits for the issue's
 * library download to finish before reporting back. Callers fill the fields directly, through
 * applyOptions or through the alias getters and setters, then call load(), which copies them onto
 * the order state and starts the order. loadIssuesIfNeeded, run by LoadIssueTask, may hold the
 * caller's callback until an IssueSnapshot event shows the item complete. The progress dialog,
 * subscription and held callback are shared with CancelDisposeListener and ErrorConsumer, and
 * destroy releases them.
 */
package app.reader2;

import android.app.Activity;
import android.app.ProgressDialog;

import app.article3.CallbackAdapter;
import billing.IapData;
import app.bus.EventBus;
import app.events.IssueSnapshot;
import app.library.LibraryItem;
import app.library.MyLibraryCatalog;
import app.navigation2.Navigator2;
import app.ui2.AlertNotificationsKt;
import app.ui2.OrderHelper;

import com.android.billingclient.api.Purchase;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Date;

public final class IssueLoader {
    /**
     * Cleared only in destroy; the download wait uses the separate subscription field instead.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final Activity host;
    public final dagger.Lazy<MyLibraryCatalog> libraryProvider;
    /**
     * Callback held by loadIssuesIfNeeded during the download wait. onSnapshot reads it and sets
     * it to null, so it is reported at most once.
     */
    public OrderHelper.OrderCallback pendingCallback;
    /**
     * LoadIssueTask hands this callback to loadIssuesIfNeeded.
     */
    public OrderHelper.OrderCallback pendingLoad;
    public OrderHelper.OrderState pendingRequest;
    public final dagger.Lazy<AlertNotificationsKt> dialogProvider;
    /**
     * Created only by loadIssuesIfNeeded. load() dismisses it, and dismissProgress closes it only
     * while it is showing.
     */
    public ProgressDialog progressDialog;
    /**
     * Null until load() runs. LoadIssueTask reads its orderState, so load() must come first.
     */
    public OrderHelper loadRequest;
    /**
     * Subscription to snapshot events during the download wait. Cancelling the dialog, onSnapshot
     * and destroy all dispose it, but only destroy sets it to null.
     */
    public Disposable subscription;
    public final OrderHelper shell;
    public boolean showSnack;
    public final Navigator2 navigator;
    public boolean keepOld;
    public boolean resetState;
    public boolean skipPreview;
    public boolean allowDownload;
    public Purchase purchase;
    public boolean showProgress;
    public Date issueDate;
    public boolean fromCache;
    public boolean forceRefresh;
    public Service service;
    public String paperName;
    public NewspaperInfo info;

    /**
     * Defaults: every flag is false, openReader is true and pageIndex is null. applyOptions copies
     * only some fields; NewspaperOpener reads openReader, pageIndex and autoOpen directly.
     */
    public static final class Options {
        public boolean showSnack = false;
        public final NewspaperInfo info;
        public boolean fromCache = false;
        public boolean allowDownload = false;
        public boolean skipPreview = false;
        public boolean forceRefresh = false;
        /** Set with forceRefresh by the details screen: the issue's data is fetched again. */
        public boolean forceUpdate = false;
        public boolean keepOld = false;
        public boolean showProgress = false;
        public boolean autoOpen = false;
        public Integer pageIndex = null;
        public boolean openReader = true;
        // set by IssueOpener.openIssue
        public boolean forceStartFromBeginning = false;
        public boolean openDirectly = false;
        public boolean isPrimaryService = false;
        public boolean andArchive = false;

        public Options(NewspaperInfo newspaperInfo) {
            this.info = newspaperInfo;
        }
    }

    public IssueLoader(Activity timeoutActivity, OrderHelper orderHelper, Navigator2 navigator2, dagger.Lazy<AlertNotificationsKt> provider, dagger.Lazy<MyLibraryCatalog> provider2) {
        this.host = timeoutActivity;
        this.shell = orderHelper;
        this.navigator = navigator2;
        this.dialogProvider = provider;
        this.libraryProvider = provider2;
    }

    /** The issue's cid, the order's issue code (paperName), under the name the access check sets. */
    public final String getCid() {
        return this.paperName;
    }

    public final void setCid(String cid) {
        this.paperName = cid;
    }

    /** Run once the load has ended (the pending load callback), under the name the access check sets. */
    public final OrderHelper.OrderCallback getOnLoaded() {
        return this.pendingLoad;
    }

    public final void setOnLoaded(OrderHelper.OrderCallback callback) {
        this.pendingLoad = callback;
    }

    /** The order's availability flags of the issue (GetIssuesResponse), set before load(). */
    public boolean available;
    public boolean downloaded;
    public boolean purchasable;

    /** Flags the order screen sets on a download request before start(). */
    public boolean silent;
    public boolean autoOpen;
    public boolean background;
    public boolean fromOrder;

    /** The issue to load (info), under the name the order screen sets. */
    public final NewspaperInfo getNewspaperInfo() {
        return this.info;
    }

    public final void setNewspaperInfo(NewspaperInfo newspaperInfo) {
        this.info = newspaperInfo;
    }

    /** forceRefresh, under the order screen's name. */
    public final boolean getForceUpdate() {
        return this.forceRefresh;
    }

    public final void setForceUpdate(boolean forceUpdate) {
        this.forceRefresh = forceUpdate;
    }

    /** Whether the download may start without asking (allowDownload), under the order screen's name. */
    public final boolean getConfirmDownload() {
        return this.allowDownload;
    }

    public final void setConfirmDownload(boolean confirmDownload) {
        this.allowDownload = confirmDownload;
    }

    /** Whether the issue preview is shown (the opposite of skipPreview). */
    public final boolean getPreview() {
        return !this.skipPreview;
    }

    public final void setPreview(boolean preview) {
        this.skipPreview = !preview;
    }

    /** The callback run once the load has ended (the pending load), under the order screen's name. */
    public final OrderHelper.OrderCallback getCallback() {
        return this.pendingLoad;
    }

    public final void setCallback(OrderHelper.OrderCallback callback) {
        this.pendingLoad = callback;
    }

    /** Starts the load (load()), under the order screen's name. */
    public final void start() {
        load();
    }

    /**
     * Copies the issue and part of the flags, and always clears resetState. paperName, issueDate,
     * service and purchase are not set here, so the caller sets them separately before load().
     */
    public final void applyOptions(Options options) {
        this.info = options.info;
        this.showProgress = options.showProgress;
        this.forceRefresh = options.forceRefresh;
        this.allowDownload = options.allowDownload;
        this.fromCache = options.fromCache;
        this.resetState = false;
        this.skipPreview = options.skipPreview;
        this.showSnack = options.showSnack;
        this.keepOld = options.keepOld;
    }

    /**
     * Does nothing when no dialog exists or it is hidden. An exception from dismiss is logged
     * instead of thrown, so the error and cleanup paths calling this carry on.
     */
    public final void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
            } catch (Throwable th) {
                logging.Logger.e(th);
            }
        }
    }

    /** The screen that started the load is gone: its work is dropped and the progress dialog closed. */
    public final void destroy() {
        disposables.clear();
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        dismissProgress();
    }

    public final void load() {
        // Any earlier dialog is dismissed before a new order starts, whether it is showing or not.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        OrderHelper request = this.shell;
        // loadRequest and shell are the same OrderHelper, so its orderState is reused and
        // overwritten on each load.
        this.loadRequest = request;
        OrderHelper.OrderState orderState = request.orderState;
        // The loader's fields are copied onto the order under different names: forceRefresh goes
        // to fromCache, fromCache to isLong, skipPreview to hasSubscription and showSnack to
        // hasPurchasedIssue. Follow this mapping rather than the names.
        orderState.issueCode = this.paperName;
        orderState.issueDateInfo = new IssueDateInfo(this.issueDate);
        orderState.service = this.service;
        orderState.includeSupplements = this.allowDownload;
        request.showProgress = this.showProgress;
        request.fromCache = this.forceRefresh;
        request.newspaperInfo = this.info;
        orderState.skipMessageQueue = this.keepOld;
        request.isLong = this.fromCache;
        request.showSingleIssueAsLatest = this.resetState;
        request.hasSubscription = this.skipPreview;
        request.hasPurchasedIssue = this.showSnack;
        // A purchase is passed as IapData built from its first product and its original JSON. The
        // purchase must list at least one product, or get(0) throws.
        if (this.purchase != null) {
            request.redeemHook = new IapData(this.purchase.getProducts().get(0), this.purchase.getOriginalJson());
        }
        OrderHelper current = this.loadRequest;
        // The listener and callback are set before startOrder so results can reach them. Success
        // opens the issue list from the host; failure opens registration through the router found
        // for the host.
        current.listener = new OrderHelper.OrderListener() {
            @Override
            public final void onSuccess(GetIssuesResponse getIssuesResponse) {
                IssueLoader.this.navigator.openIssuesForContext(IssueLoader.this.host, getIssuesResponse);
            }

            @Override
            public final void onFailure(GetIssuesResponse getIssuesResponse) {
                IssueLoader.this.navigator.openRegistrationWithIssues(getIssuesResponse, Navigator2.HostLookup.findRouter(IssueLoader.this.host), false);
            }
        };
        current.pendingCallback = new CallbackAdapter(19, this);
        current.startOrder();
    }

    /**
     * z is the value reported to the callback and z2 enables the wait; the library item is checked
     * only when both are true. Example: z=true and z2=false reports true at once, while z=true and
     * z2=true with an incomplete item holds the callback until onSnapshot.
     */
    public final void loadIssuesIfNeeded(Activity activity, OrderHelper.OrderCallback orderCallback, boolean z, boolean z2, OrderHelper.OrderState orderState) {
        if (z2 && z) {
            Date date;
            MyLibraryCatalog catalog = this.libraryProvider.get();
            String str = orderState.issueCode;
            IssueDateInfo issueDateInfo = orderState.issueDateInfo;
            if (issueDateInfo != null) {
                date = issueDateInfo.date;
            } else {
                date = null;
            }
            // A missing item or an already complete one needs no wait and falls through to the
            // immediate report.
            LibraryItem item = catalog.findByIdAndDate(str, date);
            if (item != null && !item.isComplete()) {
                // The awaited download starts here: nothing else may have the download service running.
                item.setPaused(false);
                // No dialog is shown when the item's article flag is set, but the wait still runs.
                // Cancelling the dialog disposes the subscription through CancelDisposeListener,
                // after which onSnapshot never reports the held callback.
                if (!item.isArticleFlagSet()) {
                    this.progressDialog = this.dialogProvider.get().createProgressDialog(activity, activity.getText(R.string.dlg_processing), true, new CancelDisposeListener(this));
                    this.progressDialog.show();
                }
                // Snapshots are handled on the main thread. Errors go to ErrorConsumer, which
                // closes the dialog, logs the error and reports z if the activity is not
                // finishing.
                this.subscription = EventBus.listen(IssueSnapshot.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(snapshot -> onSnapshot(snapshot, item, z), new ErrorConsumer(this, orderCallback, activity, z));
                this.pendingCallback = orderCallback;
                this.pendingRequest = orderState;
                // Returns without calling back: from here the callback belongs to onSnapshot or
                // the error path.
                return;
            }
        }
        // A null callback is allowed, and then nothing is reported.
        if (orderCallback != null) {
            orderCallback.onResult(z);
        }
    }
    /** Once the awaited item is complete, stops waiting and reports z to the kept callback. */
    public final void onSnapshot(IssueSnapshot snapshot, LibraryItem item, boolean z) {
        // Matched by reference: only a snapshot carrying this exact item object counts, and only
        // once that item is complete.
        if (snapshot.issue != item || !item.isComplete()) {
            return;
        }
        dismissProgress();
        if (this.subscription != null) {
            this.subscription.dispose();
        }
        OrderHelper.OrderCallback callback = this.pendingCallback;
        this.pendingCallback = null;
        // No report when the host activity is finishing, although the callback has already been
        // cleared.
        if (callback != null && !this.host.isFinishing()) {
            callback.onResult(z);
        }
    }
}
