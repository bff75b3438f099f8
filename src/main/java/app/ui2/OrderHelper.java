/*
 * Drives the ordering of one newspaper issue from an Activity. It picks the service account to
 * order with, requests the issue off the main thread and reads the server's result codes. From
 * those it opens the issues screen, asks for confirmation or sign-in, or shows an error dialog.
 * startOrder and loadIssues hand their answers back on the main thread, where handleOpen branches
 * on them and passes refused orders to openIssues or showAuthorizationDialog. The shared
 * OrderState carries the chosen service, its subscription status and the issue code and date
 * between these steps, and handleOpen expects them set. completeOrder fires and clears the single
 * pending callback once the order settles.
 */
package app.ui2;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfile;
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfileTracker;
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfileTracker2;
import com.evsanor.pressreader.android.core.analytics.customprofiles.ErrorLoggingConsumer;
import com.evsanor.pressreader.android.core.analytics.customprofiles.LogErrorReference;
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileEventHandler;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.core.hotzone.model.HotspotLocation;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import auth.AuthProvider;
import app.analytics3.CompositeAnalyticsTracker;
import app.article.Issue;
import billing.IapData;
import app.callback.ConfirmOnceListener;
import app.callback.DismissOnceListener;
import app.callbacks3.DialogClickListener2;
import app.device.AppConfig;
import app.data.ApiRequest;
import app.data.ProfileRequests;
import app.database.DatabaseQueries;
import app.database.NewspaperDao;
import app.di5.AppContainer;
import app.dispatch.ActionRouter;
import errors.IssuesErrorConsumer;
import app.bus.EventBus;
import app.fragments.DialogButtonListener;
import app.callbacks4.PanelCallback;
import app.hotspot3.HotspotManager;
import app.library.LibraryItem;
import app.library.MyLibraryCatalog;
import mappers.IssuesResponseMapper;
import mappers.IssuesSuccessConsumer;
import app.navigation2.Navigator2;
import preview.CancelListener;
import app.dialog2.ProcessingTransformer;
import app.subscription.dialogs.PromoDialogClickListener;
import app.article2.ArticleUiListener;
import app.repository.ClientConfigRepository;
import app.repository.ServiceResultCache;
import catalog3.CatalogCallable;
import subscription.SubscriptionBehaviourHandler;
import app.trial.TrialDialogButtonListener;
import app.trial.TrialDialogCancelListener;
import app.trial.TrialDialogClickListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

public final class OrderHelper {

    public final Activity activity;
    public final NewspaperDao serviceRepository;
    public final HotspotManager hotspotManager;
    public final AppConfig settings;
    public final MyLibraryCatalog issueManager;
    public final Navigator2 router;
    public final AlertNotificationsKt analytics;
    /**
     * Resolved through dagger.Lazy, so the custom-profile tracker is only obtained when
     * handleOpen's default case first calls get(); later calls return the same instance.
     */
    public final dagger.Lazy<CustomProfileTracker2> customProfilesProvider;
    /**
     * Records the subscribe dialog, by issue title, in showAuthorizationDialog.
     */
    public final CompositeAnalyticsTracker htmlLogger;
    /**
     * Supplies the account provider registered as "library", used for the external-id sign-ins in
     * handleOpen.
     */
    public final ClientConfigRepository libraryProvider;
    public final ServiceResultCache serviceProvider;
    /**
     * Created once per helper and final, so selectService (when given it), setIssue and handleOpen
     * all work on the same object.
     */
    public final OrderState orderState;
    /**
     * Collects the subscriptions made by startOrder, loadIssues, openIssues and the external-id
     * sign-ins, so disposing it cancels those requests and the event listener; the custom-profile
     * subscription in handleOpen is not added.
     */
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * newspaperInfo, isLong and processAfterSignIn are copied as they stand into the bundle
     * openIssues hands to the premium landing page.
     */
    public NewspaperInfo newspaperInfo;
    /**
     * Within this class these three flags are read only by openIssues, which sets the
     * premium-confirmation entry to true only when all three are false and app mode is off.
     */
    public boolean hasPurchasedIssue;
    public boolean hasPendingPurchase;
    public boolean hasSubscription;
    public boolean confirmRequired;
    public boolean isLong;
    /**
     * Copied into the openIssues bundle; in handleOpen's default case it is also one of the
     * conditions that opens the issues screen instead of finishing the order.
     */
    public boolean showSingleIssueAsLatest;
    public boolean processAfterSignIn;
    /** The load options IssueLoader sets: show the order's progress, and use the cached issue data. */
    /** Where the order was started from; the issues request hands it on to its response (null when not told). */
    public String origin;
    public boolean showProgress;
    public boolean fromCache;
    /**
     * The issue kind and open options the details screen sets on its order (a full issue, not a
     * preview, sample, gift or radio edition; shown, in the foreground, opened once ready).
     */
    public boolean isPreview;
    public boolean isSample;
    public boolean isGift;
    public boolean isSilent;
    public boolean openWhenReady;
    public boolean isBackground;
    public boolean isRadio;

    /**
     * Set by startOrder and cleared by proceed(boolean) and by handleOpen's failure branches.
     * While true, a second startOrder does nothing; when handleOpen ends with it false and the
     * activity alive, the error dialog is shown.
     */
    public boolean orderInProgress;
    public ArticleUiListener accessHelper;
    /**
     * One-shot receiver of the order's outcome: completeOrder calls it once and clears it, so a
     * later completeOrder does nothing until a new callback is set.
     */
    public OrderCallback pendingCallback;

    public IapData redeemHook;

    /** Listener for ordering operation. */
    public OrderListener listener;

    /**
     * Stores the injected collaborators as given and creates a fresh OrderState, so each helper
     * carries the state of its own order only.
     */
    public OrderHelper(Activity activity, NewspaperDao serviceRepository,
                       HotspotManager hotspotManager, AppConfig settings,
                       MyLibraryCatalog issueManager, Navigator2 router,
                       AlertNotificationsKt analytics,
                       CompositeAnalyticsTracker htmlLogger,
                       dagger.Lazy<CustomProfileTracker2> customProfilesProvider,
                       ClientConfigRepository libraryProvider,
                       ServiceResultCache serviceProvider) {
        this.activity = activity;
        this.serviceRepository = serviceRepository;
        this.hotspotManager = hotspotManager;
        this.settings = settings;
        this.issueManager = issueManager;
        this.router = router;
        this.analytics = analytics;
        this.htmlLogger = htmlLogger;
        this.customProfilesProvider = customProfilesProvider;
        this.libraryProvider = libraryProvider;
        this.serviceProvider = serviceProvider;
        orderState = new OrderState();
    }

    /**
     * Picks the service to order with: the requested one first, then the saved
     * preference, then a qualifying one, falling back to any authenticated service.
     */
    public static void selectService(
            Publication2 publication, Service service,
            AbstractList<Service> authenticatedServices, OrderState orderState) {
        // Candidates come from the local newspapers table: every row with this publication's cid
        // names a service_id, which the service manager turns into a Service.
        NewspaperDao dao = AppContainer.getInstance().getBookRepository();
        String[] args = new String[1];
        String cid = publication.cid;
        LinkedList<Service> services = new LinkedList<>();
        SQLiteDatabase database = AppContainer.getInstance().databaseHelper.getDatabase();
        // String.valueOf on a null cid yields the text "null", so the query then matches only rows
        // stored with that literal.
        args[0] = String.valueOf(cid);
        Cursor cursor = DatabaseQueries.query(database, "newspapers", null, "cid=?", args, null);
        // A null cursor leaves the list empty; the finally block closes the cursor even when a
        // service lookup throws.
        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndex("service_id");
                // Ids the service manager does not know come back null and are dropped, so the
                // list holds only resolved services.
                while (cursor.moveToNext()) {
                    Service s = AppContainer.getInstance().getServiceManager().getServiceById(cursor.getLong(columnIndex));
                    if (s != null) {
                        services.add(s);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // With no candidates, orderState keeps whatever service and status it had on entry and
        // authenticatedServices is untouched.
        if (!services.isEmpty()) {
            for (Service s : services) {
                // The first pass looks only for the service the caller asked for, compared by
                // reference, and skips it when the reachability check reports it unavailable.
                if (s != service
                        || !AppContainer.getInstance().getServiceReachability().isAvailable(s)) {
                    continue;
                }
                // The cached trialState is preferred; only when it is null is the status requested
                // through ProfileRequests, and a service with no status at all is not chosen.
                SubscriptionInfo info = s.trialState;
                if (info == null) {
                    info = ProfileRequests.getSubscriptionStatus(s);
                }
                if (info != null) {
                    authenticatedServices.add(s);
                    orderState.service = s;
                    orderState.serviceInfo = info;
                    break;
                }
            }
            // The preference pass runs only while no service is set, so a service already in
            // orderState on entry (for example from setIssue) also skips it when the first pass
            // finds nothing.
            if (orderState.service == null) {
                // The saved choice is keyed by issue code: code "abcd" reads
                // "Order-PreferService-abcd". A missing entry gives -1, which the serviceId > 0
                // test below never matches.
                String name = "Order-PreferService-" + orderState.issueCode;
                long serviceId = AppContainer.getInstance().getUserSettings().preferences.getLong(name, -1L);
                Iterator<Service> iterator1 = services.iterator();
                Service flagged = null;
                Service preferred = null;
                while (iterator1.hasNext()) {
                    Service s = iterator1.next();
                    // Every reachable service with a status is added to authenticatedServices,
                    // whichever branch it then takes.
                    if (AppContainer.getInstance().getServiceReachability().isAvailable(s)) {
                        SubscriptionInfo i = s.trialState != null
                                ? s.trialState
                                : ProfileRequests.getSubscriptionStatus(s);
                        if (i != null) {
                            authenticatedServices.add(s);
                            // A match with the saved id wins even over a service chosen earlier by
                            // the device-limit rule, since it assigns unconditionally and the scan
                            // continues.
                            if (serviceId > 0 && serviceId == s.serviceId) {
                                orderState.service = s;
                                orderState.serviceInfo = i;
                                continue;
                            }
                            // Flagged services are held aside, the last one scanned winning. An
                            // unflagged one whose deviceLimit reaches the configured threshold is
                            // chosen if nothing is chosen yet; any other becomes preferred. With a
                            // threshold of 3, deviceLimit 3 qualifies and 2 does not; a qualifying
                            // service scanned after another was chosen also lands in preferred.
                            if (s.flag) {
                                flagged = s;
                            } else if (i.deviceLimit
                                    >= AppContainer.getInstance().getAppConfiguration().catalogSettings.deviceLimitThreshold
                                    && orderState.service == null) {
                                orderState.service = s;
                                orderState.serviceInfo = i;
                            } else {
                                preferred = s;
                            }
                        }
                    }
                }

                if (orderState.service == null) {
                    // Fallback order when nothing was chosen: the flagged service if the rating
                    // provider's askRateIfPopupShown is set or its own deviceLimit meets the
                    // threshold, else the last preferred service, else the first authenticated
                    // one; each fallback takes its status from trialState.
                    if (flagged != null
                            && (AppContainer.getInstance().getRatingProvider()
                            .askRateIfPopupShown.get()
                            || flagged.trialState.deviceLimit
                            >= AppContainer.getInstance().getAppConfiguration().catalogSettings.deviceLimitThreshold)) {
                        orderState.service = flagged;
                        orderState.serviceInfo = flagged.trialState;
                    } else if (preferred != null) {
                        orderState.service = preferred;
                        orderState.serviceInfo = preferred.trialState;
                    } else if (authenticatedServices.size() > 0) {
                        orderState.service = authenticatedServices.get(0);
                        orderState.serviceInfo = authenticatedServices.get(0).trialState;
                    }
                }
            }
        }
    }

    /** Ends the pending order with the given result (a cancelled dialog ends it unaccepted), as completeOrder. */
    public final void completePending(boolean result) {
        completeOrder(result);
    }

    /**
     * onResult runs before the field is cleared, so a callback that stores a new pendingCallback
     * from inside onResult has it cleared again; with no callback set the call does nothing.
     */
    public final void completeOrder(boolean result) {
        OrderCallback callback = pendingCallback;
        if (callback != null) {
            callback.onResult(result);
            pendingCallback = null;
        }
    }

    /** The order's account: its service and that service's subscription status (read by PanelCallback kind 27). */
    /** The navigator the order screen opens pages with (the same as router). */
    public final Navigator2 getNavigator() {
        return router;
    }

    /** The app configuration the order reads (the same as settings). */
    public final AppConfig getConfig() {
        return settings;
    }

    public final OrderState getAccountState() {
        return orderState;
    }

    /** The account may read: the order goes on with the issue request (get-issues), whose answer handleOpen settles. */
    public final void proceed() {
        loadIssues();
    }

    /** Ends the running order with the given result (false: the user closed its error dialog). */
    public final void proceed(boolean accepted) {
        // The flag is cleared before the callback runs, so a callback that starts a new order is
        // not blocked by the old one.
        orderInProgress = false;
        completeOrder(accepted);
    }

    /**
     * Runs ordering process.
     */
    public final void startOrder() {
        // Ignored while an order runs or the activity is finishing; otherwise the order is marked
        // running before subscribing, so a repeated tap during the request does not start a second
        // one.
        if (!orderInProgress && !activity.isFinishing()) {
            orderInProgress = true;
            // The chain runs CatalogCallable on an io thread, flattens its result through
            // IssueResponseHandler and maps it with ConsumerMapper. It then wraps it in
            // ProcessingTransformer with the dlg_opening text and delivers the outcome to
            // PanelCallback on the main thread.
            CatalogCallable callable = new CatalogCallable(2, this);
            io.reactivex.internal.operators.single.SingleFromCallable request = new io.reactivex.internal.operators.single.SingleFromCallable<>(callable);
            IssueResponseHandler responseHandler = new IssueResponseHandler(0, this);
            io.reactivex.internal.operators.single.SingleFlatMap handled = new io.reactivex.internal.operators.single.SingleFlatMap<>(request, responseHandler);
            androidx.fragment.app.ConsumerMapper mapper = new androidx.fragment.app.ConsumerMapper(28, this);
            io.reactivex.Single single = new io.reactivex.internal.operators.single.SingleMap<>(handled, mapper)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .compose(new ProcessingTransformer<>(activity, R.string.dlg_opening))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            PanelCallback onSuccess = new PanelCallback(27, this);
            // Errors go to RxJava's default error consumer, which hands them to
            // RxJavaPlugins.onError.
            io.reactivex.functions.Consumer onError = io.reactivex.internal.functions.Functions.ERROR_CONSUMER;
            io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(onSuccess, onError);
            single.subscribe(observer);
            // Keeping the observer in disposables lets the request be cancelled together with the
            // helper's other subscriptions.
            disposables.add(observer);
        }
    }

    /**
     * Build-level switch that lets several refused results in handleOpen and
     * showAuthorizationDialog go straight to openIssues instead of a purchase or sign-in prompt.
     */
    public final boolean canSkipPurchase() {
        return settings.oemBuildParams.skipPurchase;
    }

    /**
     * Settles an issues answer on the main thread. Branches that return hand control to another
     * screen or dialog. Branches that break fall through to the closing check, which shows the
     * error dialog with message only when orderInProgress is false. A null response, or one
     * without issueDetails, goes to the outer else.
     */
    public final void handleOpen(GetIssuesResponse response,
                                 ResponseException responseException) {
        HashMap<String, String> issueDetails
                = response == null ? null : response.issueDetails;

        Service service = orderState.service;
        // Generic error text; specific branches replace it before breaking, for example
        // request-access-result 102 or the codes in the inner switch.
        String message = activity.getString(R.string.error_ordering_issue);
        if (issueDetails != null) {
            final String resultCode = issueDetails.get("result");
            if (resultCode != null) {
                switch (resultCode) {
                    // Result 3: skip-purchase builds open the issues screen at once, and without a
                    // price the order fails with the generic message. Otherwise account-adding
                    // builds that allow in-app purchase open the issues screen, and the rest get
                    // the authorization dialog.
                    case "3": {
                        if (canSkipPurchase()) {
                            openIssues(response, Boolean.FALSE);
                            return;
                        }
                        if (issueDetails.get("price") == null) {
                            orderInProgress = false;
                            break;
                        }
                        orderInProgress = false;
                        if (settings.sdkModeOptions.allowAddAccount && settings.featureFlags.isIapAllowed) {
                            openIssues(response, Boolean.FALSE);
                            return;
                        }
                        showAuthorizationDialog(response);
                        return;
                    }
                    case "6":
                    case "7": {
                        // Results 6 and 7: a device account goes to the authorization dialog; any
                        // other account is judged by its request-access-result.
                        if (orderState.service.isDeviceAccount()) {
                            showAuthorizationDialog(response);
                            return;
                        }

                        String reqResult = issueDetails.get("request-access-result");
                        // With no request-access-result the order fails with the generic message,
                        // except in skip-purchase builds whose result-description is exactly
                        // SubscriptionNotValid, which open the issues screen.
                        if (reqResult == null) {
                            logging.Logger.Forest logger = logging.Logger.Forest.INSTANCE;
                            logger.e(com.facebook.appevents.ErrorLogConsumer.startTaggedLine(logger, "OrderHelper",
                                    "Unable to get request-access-result for ")
                                    .append(orderState.issueCode).append(" ")
                                    .append(orderState.issueDateInfo).toString());
                            orderInProgress = false;
                            final String description = issueDetails.get("result-description");
                            if (canSkipPurchase() && description != null
                                    && description.equals("SubscriptionNotValid")) {
                                openIssues(response, Boolean.FALSE);
                                return;
                            }
                            break;
                        }

                        // 102 fails with its own message. 202 opens the issues screen only in
                        // skip-purchase builds; otherwise it falls to the logging branch below and
                        // gets the full description or the generic text.
                        if (reqResult.equals("102")) {
                            message = activity.getString(
                                    R.string.error_request_access_result_102);
                            orderInProgress = false;
                            break;
                        }
                        if (reqResult.equals("202") && canSkipPurchase()) {
                            openIssues(response, Boolean.FALSE);
                            return;
                        }
                        if (reqResult.equals("103")) {
                            if (issueDetails.get("price") == null) {
                                orderInProgress = false;
                                break;
                            }
                            String priceFormatted = issueDetails.get("price-formatted");
                            String price = issueDetails.get("price");
                            // price-formatted is shown as sent. Without it the raw price is parsed
                            // and printed with two decimals in the device locale: "4.5" becomes
                            // "4.50", or "4,50" where the locale uses a decimal comma. A price
                            // that is not a number makes parseFloat throw NumberFormatException.
                            String displayPrice = priceFormatted == null && price != null
                                    ? String.format(Locale.getDefault(), "%.2f",
                                    Float.valueOf(Float.parseFloat(price)))
                                    : priceFormatted;

                            String confirmMessage = activity.getString(
                                    R.string.dlg_confirm_archived_issue_purchase,
                                    displayPrice);

                            // A non-device account confirms the archived-issue purchase in a
                            // dialog that back cannot cancel, so it ends only through one of its
                            // two buttons. A device account, or no service at all, gets the
                            // authorization dialog instead.
                            Service orderService = orderState.service;
                            if (orderService != null && !orderService.isDeviceAccount()) {
                                // Both button listeners receive this same holder, starting at
                                // FALSE.
                                final MutableRef<Boolean> cancelled
                                        = new MutableRef<>(Boolean.FALSE);
                                if (!activity.isFinishing()) {
                                    AlertDialog.Builder builder
                                            = new AlertDialog.Builder(activity);
                                    builder.setTitle(activity.getString(R.string.confirmation));
                                    builder.setMessage(confirmMessage);
                                    builder.setCancelable(false);
                                    builder.setPositiveButton(activity.getString(R.string.btn_confirm),
                                            new DismissOnClick(this, cancelled));
                                    builder.setNegativeButton(activity.getString(R.string.btn_cancel),
                                            new ResetOnClick(this, cancelled));
                                    builder.show();
                                    // Both returns keep orderInProgress true, so the closing error
                                    // dialog is skipped whether or not the confirmation was shown.
                                    return;
                                }
                                return;
                            }
                            showAuthorizationDialog(response);
                            return;
                        }

                        // Every other request-access-result is logged and fails the order. The
                        // server's result-full-description replaces the generic text when that key
                        // is present, and the codes listed in the switch then override it with
                        // local strings.
                        logging.Logger.Forest logger = logging.Logger.Forest.INSTANCE;
                        logger.tag("OrderHelper");
                        logger.e("Request-access-result " + reqResult
                                + " when retrieving "
                                + orderState.issueCode
                                + " "
                                + orderState.issueDateInfo);
                        orderInProgress = false;
                        if (issueDetails.containsKey("result-full-description")) {
                            message = issueDetails.get("result-full-description");
                        }
                        // For example, 410 with a full description still shows
                        // error_request_access_result_410, while an unlisted code such as 500
                        // shows the description, or the generic text when none was sent.
                        switch (reqResult) {
                            case "203": {
                                message = activity.getString(
                                        R.string.dlg_inactive_subscription);
                                break;
                            }
                            case "401": {
                                message = activity.getString(
                                        R.string.error_request_access_result_401);
                                break;
                            }
                            case "410": {
                                message = activity.getString(
                                        R.string.error_request_access_result_410);
                                break;
                            }
                            case "411": {
                                message = activity.getString(
                                        R.string.error_request_access_result_411);
                                break;
                            }
                            case "420": {
                                message = activity.getString(
                                        R.string.error_request_access_result_420);
                                break;
                            }
                            case "450": {
                                message = activity.getString(
                                        R.string.error_request_access_result_450);
                                break;
                            }
                            case "451": {
                                message = activity.getString(
                                        R.string.error_request_access_result_451);
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    }
                    case "10": {
                        // Result 10 with an external-service-response shows that text in an
                        // account-status dialog and returns, leaving the rest of the order to its
                        // OK listener.
                        if (!TextUtils.isEmpty(issueDetails.get("external-service-response"))) {
                            AlertDialog.Builder builder
                                    = new AlertDialog.Builder(activity);
                            builder.setTitle(activity.getString(R.string.account_status));
                            builder.setMessage(issueDetails.get("external-service-response"));
                            builder.setPositiveButton(R.string.btn_ok, new PromoDialogClickListener(
                                    2, this, response));
                            builder.show();
                            return;
                        }
                        // This block covers an unsubscribed, non-device account with a known
                        // status; its branches are tried in order and each one returns.
                        if (service != null
                                && service.trialState != null
                                && !service.isDeviceAccount()
                                && !service.trialState.isSubscribed()) {
                            // In app mode the account is told its subscription is inactive, unless
                            // the build skips purchase, in which case the issues screen opens.
                            if (settings.appMode.enabled) {
                                if (canSkipPurchase()) {
                                    openIssues(response, Boolean.FALSE);
                                    return;
                                }
                                AlertDialog.Builder builder
                                        = new AlertDialog.Builder(activity);
                                builder.setTitle(activity.getString(R.string.account_status));
                                builder.setMessage(activity.getString(R.string.dlg_inactive_subscription));
                                builder.setPositiveButton(activity.getString(
                                        R.string.btn_ok),
                                        new TrialDialogClickListener(
                                                2, this));
                                builder.show();
                                return;
                            }
                            // A subscription-behaviour from the server refreshes the purchase
                            // service and hands the behaviour to SubscriptionBehaviourHandler,
                            // which runs with no listener.
                            if (!TextUtils.isEmpty(issueDetails.get("subscription-behaviour"))) {
                                String behaviour = issueDetails.get("subscription-behaviour");
                                AppContainer.getInstance().getPurchaseService().refresh();
                                SubscriptionBehaviourHandler behaviourHandler =
                                        new SubscriptionBehaviourHandler(activity, null, orderState.service);
                                behaviourHandler.listener = null;
                                behaviourHandler.handle(behaviour);
                                return;
                            }
                            // An external id in the order's access info triggers a sign-in through
                            // the library account provider, but only while the hotspot manager's
                            // current status is inactive; the returned subscription, if any, is
                            // kept in disposables.
                            ProfileRequests.ExternalIdPayload accessInfo = orderState.accessInfo;
                            if (accessInfo != null
                                    && !TextUtils.isEmpty(accessInfo.externalId)
                                    && !hotspotManager.currentStatus.isActive()) {
                                ProfileRequests.ExternalIdPayload info = orderState.accessInfo;
                                AuthProvider provider =
                                        libraryProvider.getAccountProvider("library");
                                String methodId = provider.getId();
                                Service s = androidx.car.app.model.AppHelpers.a();
                                String externalId = info.externalId;
                                AuthCallback callback = new AuthCallback(this, methodId);
                                io.reactivex.disposables.Disposable disposable =
                                        provider.signInWithExternalId(activity, s, true, externalId, callback);
                                if (disposable != null) {
                                    disposables.add(disposable);
                                    return;
                                }
                                return;
                            }
                            // Failing that, the rating provider's external library id is used the
                            // same way, gated by orderState.enabled, which defaults to true.
                            if (orderState.enabled
                                    && !TextUtils.isEmpty(AppContainer.getInstance().getRatingProvider().externalLibraryId)) {
                                String externalId = AppContainer.getInstance().getRatingProvider().externalLibraryId;
                                AuthProvider provider =
                                        libraryProvider.getAccountProvider("library");
                                String methodId = provider.getId();
                                Service s = androidx.car.app.model.AppHelpers.a();
                                AuthCallback callback = new AuthCallback(this, methodId);
                                io.reactivex.disposables.Disposable disposable =
                                        provider.signInWithExternalId(activity, s, true, externalId, callback);
                                if (disposable != null) {
                                    disposables.add(disposable);
                                    return;
                                }
                                return;
                            }
                            // With no sign-in route left, the response is labelled with the
                            // status's region, or with an empty string when there is no status,
                            // and the issues screen opens.
                            SubscriptionInfo serviceInfo = orderState.serviceInfo;
                            response.label = serviceInfo != null ? serviceInfo.region : "";
                            orderInProgress = false;
                            openIssues(response, Boolean.FALSE);
                            return;
                        }

                        // Accounts outside that block open the issues screen when the server
                        // offered in-app products and the build allows buying them. That needs
                        // purchases not disabled by the OEM parameters, in-app purchase allowed
                        // and a build that is not subscription-only; otherwise the authorization
                        // dialog is shown.
                        if (!response.iapProducts.isEmpty()) {
                            if (!settings.oemBuildParams.iapDisabled
                                    && settings.featureFlags.isIapAllowed
                                    && !settings.appBuild.subscriptionOnly) {
                                openIssues(response, Boolean.FALSE);
                                return;
                            }
                        }
                        showAuthorizationDialog(response);
                        return;
                    }
                    default: {
                        // Any other result, including 0, normally finishes the order. The shortcut
                        // here opens the issues screen instead, forbidding a single-issue purchase
                        // exactly when the result is 0.
                        if (showSingleIssueAsLatest
                                && service != null
                                && !service.isDeviceAccount()
                                && settings.appMode.enabled
                                && canSkipPurchase()) {
                            openIssues(response, resultCode.equals("0"));
                            return;
                        }

                        // The profile id joins the issue code and the issue date as eight yyyyMMdd
                        // digits: code "abcd" gives "abcd" followed by those digits. The US locale
                        // keeps the digits independent of the device locale.
                        if (orderState.issueDateInfo != null) {
                            String id = orderState.issueCode
                                    + new SimpleDateFormat("yyyyMMdd", Locale.US)
                                    .format(orderState.issueDateInfo.date);
                            CustomProfileTracker2 customProfile
                                    = customProfilesProvider.get();
                            Issue issue = new Issue(id, "");
                            // The custom-profile lookup is fire-and-forget: its observer is not
                            // kept in disposables, ProfileEventHandler handles each tracker, and
                            // errors only reach the logger's e(Throwable).
                            io.reactivex.Observable<CustomProfileTracker> profile = customProfile.profileTrackerForIssue(issue);
                            ProfileEventHandler profileConsumer = new ProfileEventHandler(0, issue);
                            io.reactivex.functions.Consumer<CustomProfileTracker> onSuccess = profileConsumer::invoke;
                            LogErrorReference logError = new LogErrorReference(1,
                                    logging.Logger.Forest.INSTANCE, logging.Logger.Forest.class, "e", "e(Ljava/lang/Throwable;)V", 0);
                            ErrorLoggingConsumer onError = new ErrorLoggingConsumer(0, logError);
                            io.reactivex.functions.Action onComplete = io.reactivex.internal.functions.Functions.EMPTY_ACTION;
                            profile.subscribe(new io.reactivex.internal.observers.LambdaObserver<>(onSuccess, onError, onComplete, io.reactivex.internal.functions.Functions.emptyConsumer()));
                        }

                        String msg = "";
                        boolean foundIssueMessage = false;
                        // The first pass checks, under the list's lock, whether any queued server
                        // command is an Alert.
                        synchronized (ApiRequest.pendingCommands) {
                            for (ApiRequest.Command command
                                    : (java.util.List<ApiRequest.Command>) ApiRequest.pendingCommands) {
                                if (command.type
                                        .equals(ApiRequest.Command.CommandType.Alert)) {
                                    foundIssueMessage = true;
                                    break;
                                }
                            }
                        }
                        boolean showAlert = false;
                        if (foundIssueMessage) {
                            // The second pass takes the first Alert, removes it from the shared
                            // queue under the same lock and marks an alert as due. Its text is
                            // kept only while the activity is not finishing, so a finishing
                            // activity leaves msg empty.
                            for (ApiRequest.Command command
                                    : (java.util.List<ApiRequest.Command>) ApiRequest.getPendingCommands()) {
                                if (ApiRequest.Command.CommandType.Alert.equals(command.type)) {
                                    if (!activity.isFinishing()) {
                                        msg = command.value;
                                    }
                                    synchronized (ApiRequest.pendingCommands) {
                                        ApiRequest.pendingCommands.remove(command);
                                    }
                                    showAlert = true;
                                    break;
                                }
                            }
                        }
                        String alertMessage = msg;

                        // The library copy of the same issue, found by code and date, decides
                        // whether the limited-publication notice is added; without an issue date
                        // there is no copy and no notice.
                        LibraryItem item
                                = orderState.issueDateInfo != null
                                ? issueManager.findByIdAndDate(
                                orderState.issueCode, orderState.issueDateInfo.date)
                                : null;

                        if (item != null
                                && item.completedDate != null
                                && item.expirationDate != null) {
                            // One year in milliseconds: 365 × 24 × 60 × 60 × 1000 =
                            // 31,536,000,000, computed as long so the product does not overflow
                            // int.
                            long downloadOffset = ((long) 365) * 24 * 60 * 60 * 1000;
                            // The notice is added when the copy expires less than a year after it
                            // was completed, the service is not offline and the configuration
                            // enables the alert. For example, 30 days between the two is
                            // 2,592,000,000 ms, below the limit, so the notice is added.
                            if (((item.expirationDate.getTime() - item.completedDate.getTime()) < downloadOffset)
                                    && !orderState.service.isOffline()
                                    && AppContainer.getInstance().getAppConfiguration()
                                    .settingsOptions.limitedPublicationsAlert) {
                                DateFormat dateFormat = new SimpleDateFormat(
                                        "MMM dd yyyy HH:mm", Locale.US);
                                // A queued alert text is separated from the notice by a blank
                                // line; an empty one gets no separator, so the notice then stands
                                // alone.
                                if (alertMessage != null && !alertMessage.isEmpty()) {
                                    alertMessage = alertMessage.concat("\n\n");
                                }

                                // The expiration is printed with the US-locale pattern MMM dd yyyy
                                // HH:mm, which uses a month abbreviation and 24-hour time.
                                alertMessage = new StringBuilder(String.valueOf(alertMessage))
                                        .append(
                                                String.format(
                                                        activity.getString(
                                                                R.string
                                                                        .
                                                                        limited_publications_dialog_message),
                                                        dateFormat.format(item.expirationDate)))
                                        .toString();
                                showAlert = true;
                            }
                        }

                        // Only a non-empty text is shown, in the info-alert theme; cancelling goes
                        // to TrialDialogCancelListener and OK to TrialDialogButtonListener.
                        if (showAlert && alertMessage != null
                                && !alertMessage.isEmpty()) {
                            AlertDialog.Builder builder
                                    = new AlertDialog.Builder(activity,
                                    R.style.Theme_Pressreader_Info_Dialog_Alert);
                            builder.setMessage(alertMessage);
                            builder.setCancelable(true);
                            builder.setOnCancelListener(new TrialDialogCancelListener(
                                    1, this));
                            builder.setPositiveButton(activity.getString(R.string.btn_ok),
                                    new TrialDialogButtonListener(
                                            2, this));
                            builder.show();
                        }

                        // Without an alert the order finishes at once with true. An alert taken
                        // while the activity was finishing leaves showAlert true but the text
                        // empty, so neither the dialog nor completeOrder runs.
                        if (!showAlert) {
                            completeOrder(true);
                        }

                        // The default branch does not touch orderInProgress, so after it the
                        // closing error dialog appears only if the flag was already false.
                        break;
                    }
                }
            } else {
                // A details map without a result code is logged and fails with the generic
                // message.
                logging.Logger.Forest logger = logging.Logger.Forest.INSTANCE;
                logger.e(com.facebook.appevents.ErrorLogConsumer.startTaggedLine(logger, "OrderHelper", "Unable to retrieve issue ")
                        .append(orderState.issueCode).append(" ")
                        .append(orderState.issueDateInfo).toString());
                orderInProgress = false;
            }
        } else {
            // No response or no details: the exception's message is shown when there is one;
            // otherwise the failure is only logged and the generic text is used.
            if (responseException != null) {
                message = responseException.getMessage();
            } else {
                logging.Logger.Forest logger = logging.Logger.Forest.INSTANCE;
                logger.e(com.facebook.appevents.ErrorLogConsumer.startTaggedLine(logger, "OrderHelper", "Unable to retrieve issue ")
                        .append(orderState.issueCode).append(" ")
                        .append(orderState.issueDateInfo).toString());
            }
            orderInProgress = false;
        }

        // Reached by every break and by the outer else, this shows the error only when the order
        // is no longer marked running and the activity is still alive; OK goes to
        // DialogButtonListener.
        if (!orderInProgress && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.error_dialog_title));
            builder.setMessage(message);
            builder.setPositiveButton(activity.getString(R.string.btn_ok), new DialogButtonListener(
                    2, this));
            builder.show();
        }
    }

    /**
     * Loads issues in the background while showing a progress dialog.
     */
    public final void loadIssues() {
        // Unlike startOrder, this neither checks nor sets orderInProgress. IssuesFetchTask runs on
        // an io thread and IssuesResponseMapper sees the success value first.
        // IssuesSuccessConsumer or IssuesErrorConsumer then receives the outcome on the main
        // thread.
        IssuesFetchTask task = new IssuesFetchTask(0, this);
        io.reactivex.internal.operators.single.SingleFromCallable request = new io.reactivex.internal.operators.single.SingleFromCallable<>(task);
        IssuesResponseMapper mapper = new IssuesResponseMapper(29, this);
        // Here ProcessingTransformer is applied after observeOn, whereas startOrder applies it
        // before.
        io.reactivex.Single single = new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(request, mapper)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(new ProcessingTransformer<>(activity, R.string.dlg_opening));
        IssuesSuccessConsumer onSuccess = new IssuesSuccessConsumer(26, this);
        IssuesErrorConsumer onError = new IssuesErrorConsumer(1, this);
        io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(onSuccess, onError);
        single.subscribe(observer);
        disposables.add(observer);
    }

    /**
     * Splits a combined issue code: the first four characters become the issue code and the next
     * eight a yyyyMMdd date. Characters after the twelfth are ignored, and a string shorter than
     * twelve makes substring throw StringIndexOutOfBoundsException.
     */
    public final void setIssue(Service service, String issueCode) {
        String code = issueCode.substring(0, 4);
        Date date;
        try {
            // SimpleDateFormat is lenient by default, so digits such as a month of 13 roll over
            // into the next year instead of failing; only text it cannot read raises
            // ParseException.
            date = new SimpleDateFormat("yyyyMMdd", Locale.US)
                    .parse(issueCode.substring(4, 12));
        } catch (ParseException e) {
            // The parse failure is logged and rethrown unchecked, so callers see
            // IllegalArgumentException and orderState keeps its previous values.
            logging.Logger.e(e);
            throw new IllegalArgumentException(
                    "Invalid issue format");
        }

        // Setting the service here means selectService's preference pass is skipped whenever its
        // first pass finds nothing; serviceInfo is left as it was.
        orderState.issueCode = code;
        orderState.issueDateInfo = new IssueDateInfo(date);
        orderState.service = service;
    }

    public final void showAuthorizationDialog(GetIssuesResponse response) {
        // Nothing is shown for a missing or finishing activity, and orderInProgress is then left
        // as it was.
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        final MutableRef<Boolean> cancelled = new MutableRef<>(Boolean.FALSE);
        // The smart_edition_name string names the service when it is not empty; otherwise the
        // order service's display name is used, and with no service the empty string stays.
        String serviceName = activity.getString(R.string.smart_edition_name);
        if (serviceName.isEmpty()) {
            if (orderState.service != null) {
                serviceName = orderState.service.getDisplayName();
            }
        }

        // Outside app mode, or in a skip-purchase build that allows in-app purchase but lists no
        // product ids, the order stops here. Account-adding builds then show the subscribe dialog
        // or open the issues screen; the rest fall through to the dialogs below.
        if (!settings.appMode.enabled
                || (settings.featureFlags.isIapAllowed
                && canSkipPurchase()
                && settings.oemBuildParams.productIds.isEmpty())) {
            this.orderInProgress = false;

            if (settings.sdkModeOptions.allowAddAccount) {
                // Subscription-only builds with a device account get a subscribe-or-sign-in
                // dialog, tracked by the issue title; subscribe goes to DownloadClickListener with
                // the response and sign-in to DialogClickListener2.
                if (settings.appBuild.subscriptionOnly && orderState.service.isDeviceAccount()) {
                    String name = response.getIssueTitle();
                    htmlLogger.trackSubscriptionDialog(name);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(
                            Html.fromHtml(activity.getString(R.string.subscribe_to_service_title,
                                    serviceName)));
                    builder.setMessage(Html.fromHtml(activity.getString(R.string.subscribe_to_service_description,
                            serviceName)));
                    builder.setPositiveButton(R.string.subscribe, new DownloadClickListener(0, OrderHelper.this, response));
                    builder.setNegativeButton(R.string.sign_in, new DialogClickListener2(
                            4, OrderHelper.this));
                    builder.setCancelable(true);
                    builder.setOnCancelListener(new CancelListener(
                            2, this));
                    builder.show();
                    return;
                }
                openIssues(response, Boolean.FALSE);
                return;
            }
        }

        // With hotspots enabled the dialog is about hotspot access, not sign-in: being inside a
        // known hotspot offers its map, and otherwise the hotspot is reported expired.
        if (settings.featureFlags.isHotspotsEnable) {
            HotspotLocation hotspot = hotspotManager.getCurrentHotspot();
            AlertDialog.Builder builder;
            // The current hotspot counts only when the location tracker also contains it; that
            // dialog can be cancelled, and both its listeners share the cancelled holder.
            if (hotspot != null && hotspotManager.locationTracker.contains(hotspot)) {
                builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.account_status));
                builder.setMessage(activity.getString(R.string.hotspot_not_available_dialog));
                builder.setCancelable(true);
                builder.setOnCancelListener(
                        new CancelGuardListener(this, cancelled));
                builder.setPositiveButton(activity.getString(R.string.hotspot_see_map), new RouterOnClick(this, cancelled));
            } else {
                builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.account_status));
                builder.setMessage(activity.getString(R.string.hotspot_expired_message));
                // The expired notice cannot be cancelled by back and closes only through OK.
                builder.setCancelable(false);
                builder.setPositiveButton(
                        activity.getString(R.string.btn_ok),
                        new CloseDialogListener());
            }
            if (!activity.isFinishing()) {
                builder.show();
            }
        } else {
            // The buttons depend on the build. Account-adding builds offer a device account
            // sign-in, plus sign-up unless featureFlags.hasVoted is set, and give any other
            // account a plain OK. Other builds offer installing the full version unless that
            // suggestion is disabled, and always a cancel button.
            AlertDialog.Builder builder
                    = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.account_status));
            builder.setMessage(Html.fromHtml(
                    activity.getString(R.string.authorization_text, serviceName)));
            builder.setCancelable(true);
            builder.setOnCancelListener(
                    new DismissOnCancel(this, cancelled));
            if (settings.sdkModeOptions.allowAddAccount) {
                if (orderState.service.isDeviceAccount()) {
                    builder.setPositiveButton(R.string.sing_in,
                            new ConfirmIssueOnClick(this, cancelled, response));
                    if (!settings.featureFlags.hasVoted) {
                        builder.setNegativeButton(R.string.sign_up,
                                new RejectIssueOnClick(this, cancelled, response));
                    }
                } else {
                    builder.setPositiveButton(R.string.btn_ok,
                            new CancelDialogListener(this, cancelled));
                }
            } else if (!settings.sdkModeOptions.disableSuggestInstallPressReader) {
                builder.setPositiveButton(
                        R.string.install_fullversion,
                        new DialogClickListener(
                                0, this));
                builder.setNegativeButton(R.string.btn_cancel,
                        new ConfirmOnceListener(this, cancelled));
            } else {
                builder.setNegativeButton(R.string.btn_cancel,
                        new DismissOnceListener(this, cancelled));
            }
            if (!activity.isFinishing()) {
                builder.show();
            }
        }
    }

    public final void openIssues(GetIssuesResponse response, Boolean notAllowBuyingSingleIssue) {
        // Listens on the event bus for IssueKey events before navigating and delivers them on the
        // main thread to ActionRouter; each call adds one more such subscription to disposables.
        io.reactivex.disposables.Disposable subscription = EventBus.instance.listen(IssueKey.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe(new ActionRouter(25, this));
        disposables.add(subscription);
        // The other version's screens host no router: their refused order goes to their payment screen.
        if (Navigator2.HostLookup.findHost(activity) == null) {
            activity.startActivity(com.evsanor.pressreader.android.IntentFactory.createPaymentIntent(response));
            return;
        }

        // Arguments for the premium landing page: the response, the order's display flags, and
        // whether buying a single issue is forbidden.
        Bundle bundle = new Bundle();
        bundle.putParcelable("get_issues_result", response);
        bundle.putBoolean("is_long", this.isLong);
        bundle.putParcelable("newspaper_info", this.newspaperInfo);
        bundle.putBoolean("process_after_sign_in", this.processAfterSignIn);
        bundle.putBoolean("show_single_issue_as_latest", this.showSingleIssueAsLatest);
        bundle.putBoolean("not_allow_buying_single_issue", notAllowBuyingSingleIssue);
        // True only when the user has no subscription, no pending purchase and no purchased issue,
        // and app mode is off. All three false with app mode off gives true; a pending purchase
        // alone makes it false.
        bundle.putBoolean("PaymentViewModelPremiumConfirmationKey",
                !this.hasSubscription && !this.hasPendingPurchase && !this.hasPurchasedIssue
                        && !settings.appMode.enabled);

        // The router fragment found on the activity is passed to the navigator together with the
        // bundle.
        RouterFragment fragment = Navigator2.HostLookup.findRouter(activity);
        this.router.openPremiumLanding(fragment, bundle);
    }

    public interface OrderListener {
        void onSuccess(GetIssuesResponse response);

        void onFailure(GetIssuesResponse response);

        /**
         * The view that shows the ordered issue, whose service follows the order's (ActionRouter kind
         * 25); none for a listener that shows no view, as every listener in this program is.
         */
        default Object getView() {
            return null;
        }
    }

    public interface OrderCallback {
        /**
         * Receives true when handleOpen's default case finishes without an alert, or whatever
         * value proceed(boolean) is given.
         */
        void onResult(boolean event);
    }

    /**
     * Wrapper class for various data that order operation uses.
     */
    public static final class OrderState {
        /**
         * Defaults to true; when false, handleOpen's result-10 path skips the sign-in with the
         * rating provider's external library id.
         */
        public boolean enabled = true;
        /**
         * service and serviceInfo are set together by selectService; setIssue sets only service.
         */
        public Service service;
        public SubscriptionInfo serviceInfo;
        /**
         * Four-character code from setIssue. It keys the saved service preference and, together
         * with issueDateInfo, the library lookup, the custom-profile id and the log lines.
         */
        public String issueCode;
        public IssueDateInfo issueDateInfo;
        public boolean fromCache;
        /**
         * When its externalId is present and no hotspot is active, handleOpen's result-10 path
         * signs in with that id.
         */
        public ProfileRequests.ExternalIdPayload accessInfo;
        public boolean purchased;
        public boolean archived;
        /** The issue request options: with the supplements, and past the server's message queue. */
        public boolean includeSupplements;
        public boolean skipMessageQueue;

        /** The subscription status of the order's service. */
        public SubscriptionInfo getSubscription() {
            return serviceInfo;
        }
    }

    /**
     * Event type that openIssues listens for on EventBus, naming a service and an issue code;
     * ActionRouter receives each one.
     */
    public static final class IssueKey {
        public Service service;
        public String issueCode;
    }
}
