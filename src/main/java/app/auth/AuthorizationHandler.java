/*
 * Drives the app's sign-in flows. Each start method (authorize, loginWithService, checkDevice,
 * activateDevice) tells the progress listener, builds an RxJava Single whose work runs on the
 * computation scheduler, and delivers the outcome on the Android main thread to consumers, most of
 * which hold this handler. The live subscription is kept in pendingRequest so that cancelRequest,
 * onDialogCancelled and release can dispose it. Failures go to showError or showDeviceError, whose
 * dialogs retry, cancel or switch flow. Results reach the AuthorizedListener through
 * notifyListener, which also clears the loading flag.
 */
package app.auth;

import io.reactivex.schedulers.Schedulers;
import android.content.Context;
import android.text.TextUtils;


import app.account.ActionClickListener;
import app.article2.DispatchingCallback;
import app.article3.ArticleCallbackAdapter;
import app.article3.CallbackAdapter;
import app.authorization.AuthState;
import app.authorization.AuthorizationViewModel;
import app.callbacks.CallbackRouter;
import app.callbacks.DialogCancelHandler;
import app.callbacks.ErrorHandler;
import app.callbacks.ViewCallbackRouter;
import app.compose.AppHolder;
import app.data.ApiRequest;
import app.data.ServiceInfoLoadTask;
import app.data.ValidStatusCodes;
import app.device.DeviceIdentifier;
import app.device.ReaderSettings;
import app.di5.AppComponent;
import app.di5.AppContainer;
import logging.Logger;
import app.navigation2.Navigator2;
import app.puzzles.CallbackDispatcher;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleDoOnSuccess;
import io.reactivex.ObservableSource;
import app.ui2.DialogHost;
import app.ui2.MutableRef;
import app.ui2.StorageUtils;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServicesCache;
import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException;
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;

import java.io.IOException;

public class AuthorizationHandler extends DialogHost {

    /**
     * Built in the constructor from the same session, general-info and service-manager providers
     * that fill the next fields. UserLookupCallable calls its requestService.
     */
    public final AuthorizationManager requestFactory;
    public final ServicesCache serviceManager;
    public final DeviceIdentifier appSettings;
    public final ReaderSettings preferences;
    public final Navigator2 sessionStore;
    /**
     * Holds the latest started subscription. Each start method overwrites it without disposing the
     * previous one, so cancelRequest only reaches the newest.
     */
    public ConsumerSingleObserver pendingRequest;
    /**
     * A non-empty value sends the no-argument authorize down the ServiceInfoLoadTask path.
     * UserLookupCallable reads this field at the moment it runs.
     */
    public String authCode;
    /**
     * The account address the device is registered under (the url of register, registerDevice and
     * registerDeviceService); null registers with the default address.
     */
    public String accountId;
    public final boolean allowRetry;
    /**
     * Set by ServiceConsumer when a registration succeeds. checkInternalStorage and
     * onDialogCancelled report it to the listener, so it is null until one succeeds.
     */
    public Service service = null;
    /**
     * Cleared by notifyListener and set only through setInProgress in this class.
     */
    public boolean loading = false;
    public AuthorizedListener listener;
    /**
     * Optional. Every start method calls onStart and hideProgress calls onEnd; both are skipped
     * when this is null.
     */
    public ProgressListener progressListener;
    /** Told when the user cancels an error dialog of the flow (after the listener hears of the failure). */
    public app.account.CancelableDialog.CancelListener errorCallback;
    /**
     * release casts this router's target to AuthorizationViewModel.
     */
    public ViewCallbackRouter sessionManager;
    /** Shows the service list when a sign-in finds several services; its host is this handler. */
    public app.chooser.ServiceChooser serviceChooser = new app.chooser.ServiceChooser(this);

    /**
     * Listener for receiving an authorization result
     */
    public interface AuthorizedListener {
        /**
         * Called when {@link AuthorizationHandler} finishes authorization
         *
         * @param service service for which authorization was performed
         */
        void onResult(boolean success, Service service, boolean isNewService);
    }

    /**
     * Brackets a request: onStart runs when one begins, and onEnd runs through hideProgress after
     * a success, a failure or a cancel.
     */
    public interface ProgressListener {
        void onStart();

        void onEnd();
    }

    public final ErrorHandler callbackHandler = new ErrorHandler(2, this);

    /** The device's registration settings the device check reads (ServiceCallable). */
    public static final class DeviceSettings {
        /** The client name the device registers under, as AuthorizationManager.registerDevice sends it. */
        public final String deviceName = "My Phone";
    }

    public final DeviceSettings settings = new DeviceSettings();

    /** The device check's failure: handled as the other sign-in requests' errors are (CallbackRouter kind 1). */
    public final class DeviceCheckErrorConsumer implements Consumer<Throwable> {
        @Override
        public void accept(Throwable error) {
            new CallbackRouter(1, AuthorizationHandler.this).accept(error);
        }
    }

    /**
     * The device check's last step: the service registered for the key (client number) on this
     * device (user name) is handed on as it is.
     */
    public static final class DeviceCheckMapper implements io.reactivex.functions.Function<Service, Service> {
        public final AuthorizationHandler handler;
        public final String clientNumber;
        public final String userName;

        public DeviceCheckMapper(AuthorizationHandler handler, String clientNumber, String userName) {
            this.handler = handler;
            this.clientNumber = clientNumber;
            this.userName = userName;
        }

        @Override
        public Service apply(Service service) {
            return service;
        }
    }

    /**
     * Every collaborator is read from AppHolder.component after the AppContainer instance is
     * fetched. The ServicesCache given to AuthorizationManager comes from the same provider as
     * serviceManager.
     */
    public AuthorizationHandler(Context context, boolean allowRetry) {
        super(context);
        this.allowRetry = allowRetry;

        AppContainer.getInstance();
        AppComponent component = AppHolder.component;
        requestFactory = new AuthorizationManager(component.sessionProvider.get(), component.generalInfoProvider.get(), component.serviceManagerProvider.get(), new app.service.MigrationSettings());
        serviceManager = component.serviceManagerProvider.get();
        appSettings = component.generalInfoProvider.get();
        preferences = component.sessionProvider.get();
        sessionStore = component.getNavigationControllerProvider().get();
    }

    /**
     * Disposes the pending subscription and forgets it. With none pending it does nothing, so
     * repeated calls have no further effect.
     */
    public void cancelRequest() {
        if (pendingRequest != null) {
            DisposableHelper.dispose(pendingRequest);
            pendingRequest = null;
        }
    }

    /**
     * Sends an unregister request for the default service and passes any failure up to the caller;
     * nothing here moves it off the calling thread. Example: pin "1234", deviceId "77" and
     * username "ann" give
     * <user-name>ann</user-name><activation-number>1234</activation-number><client-number>77</client-number>
     * inside <authentication>, after the service name.
     */
    public final void unregisterService(String pin, String deviceId, String username) throws Exception {

        // Logs the default service's display name (or "Service is null.") and the number of cached
        // services before building the request.
        Logger.logger.setTag("AuthorizationChecker");
        Logger.logger.d(serviceManager.getDefaultService() != null ? serviceManager.getDefaultService().getDisplayName() : "Service is null.");
        Logger.logger.setTag("AuthorizationChecker");
        Logger.logger.d("mServiceManager.getServicesCount() == " + serviceManager.getAllServices().size());
        Service mService = serviceManager.getDefaultService();
        ApiRequest request = new ApiRequest("unregister", false);
        request.cacheable = false;

        // A null username falls back to the service's secondaryTitle, or to fallbackTitle when
        // secondaryTitle is empty.
        if (username == null) {
            username = !TextUtils.isEmpty(mService.secondaryTitle) ? mService.secondaryTitle : mService.fallbackTitle;
        }

        request.fallbackContent = new StringBuilder()
                .append("<service-name>").append(mService.name).append("</service-name>")
                .append("<authentication>")
                .append("<user-name>").append(username).append("</user-name>")
                .append("<activation-number>").append(pin).append("</activation-number>")
                .append("<client-number>").append(deviceId).append("</client-number>")
                .append("</authentication>").toString();

        request.request(mService, null);
    }

    /**
     * The account's devices: universal-register, sent with the default service's authentication,
     * answers with the user's activations, which the request's XML listener keeps (a device-limit
     * answer hands them on in its exception). Runs the request on the calling thread.
     */
    public final java.util.List<AccountDevice> activations() throws Exception {
        ApiRequest request = new ApiRequest("universal-register", false);
        try {
            request.request(serviceManager.getDefaultService(), null);
        } catch (DeviceLimitException limitError) {
            return limitError.accountDevices;
        }
        return request.accountDevices;
    }

    /**
     * Runs the device check for the default service without blocking. A failure reaches
     * DeviceCheckErrorConsumer and, through it, CallbackRouter kind 1.
     */
    public final void checkDevice(String clientNumber, final String userName) {
        if (progressListener != null) {
            progressListener.onStart();
        }

        Single<Service> source = buildDeviceObservable(clientNumber, userName);

        Consumer onSuccess = new androidx.fragment.app.NoOpConsumer(1);
        Consumer onError = new DeviceCheckErrorConsumer();

        pendingRequest = new ConsumerSingleObserver<Service>(onSuccess, onError);
        source.subscribe(pendingRequest);
    }

    /**
     * Builds the device check without running it. ServiceCallable loads on the computation
     * scheduler and RegisteredServiceConsumer sees the service on that same thread. observeOn then
     * moves delivery to the main thread, where CallbackAdapter kind 3 sees it, and
     * DeviceCheckMapper passes it on unchanged. The default service is read once, here, not at
     * subscription.
     */
    public final Single<Service> buildDeviceObservable(String clientNumber, String username) {

        Service mService = serviceManager.getDefaultService();

        Single<Service> remoteResourcesSource = new SingleFromCallable<Service>(
                new ServiceCallable(this, mService, clientNumber, username));

        Single<Service> chain = new SingleDoOnSuccess<Service>(remoteResourcesSource,
                new androidx.fragment.app.RegisteredServiceConsumer(this, mService));

        // Steps above this line run on the computation thread and steps below run on the main
        // thread, so moving a step across it changes its thread.
        Single<Service> eventSource = chain
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());

        io.reactivex.internal.operators.single.SingleDoOnSuccess<Service> deferredSource = new io.reactivex.internal.operators.single.SingleDoOnSuccess<Service>(eventSource, new CallbackAdapter(3, this));

        return new SingleMap<Service, Service>(deferredSource, new DeviceCheckMapper(this, clientNumber, username));
    }

    /** Signs in with the given key under the given account address. */
    public final void authorize(String authKey, String accountId) {
        // The key and address stay in the fields, so a later no-argument authorize (such as the
        // device-error dialog's retry) repeats this same sign-in.
        this.authCode = authKey;
        this.accountId = accountId;
        authorize();
    }

    /**
     * With a stored key, ServiceInfoLoadTask loads and DispatchingCallback kind 1 maps the result;
     * without one, FetchCallable kind 0 loads it. In both cases the success goes to its own
     * consumer and any error goes to CallbackRouter kind 1, on the main thread.
     */
    public final void authorize() {
        if (progressListener != null) {
            progressListener.onStart();
        }
        if (!TextUtils.isEmpty(authCode)) {
            // The key is copied into the task now, so changing authCode afterwards does not affect
            // this request.
            io.reactivex.Single single = new io.reactivex.internal.operators.single.SingleFromCallable<>(
                    new ServiceInfoLoadTask(
                            0,
                            authCode)
            ).subscribeOn(Schedulers.computation());

            // The map runs on the computation thread where the load emits; only the consumers run
            // on the main thread.
            Single<Service> eventSource = new SingleMap<>(
                    single,
                    new DispatchingCallback(
                            1, this))
                    .observeOn(AndroidSchedulers.mainThread());

            Consumer onSuccess = new CallbackDispatcher(6, this);
            Consumer onError = new CallbackRouter(1, this);

            pendingRequest = new ConsumerSingleObserver<Service>(onSuccess, onError);
            eventSource.subscribe(pendingRequest);
        } else {
            Single<Service> eventSource = new io.reactivex.internal.operators.single.SingleFromCallable<>(
                    new FetchCallable(0, this)
            )
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread());

            Consumer onSuccess = new ArticleCallbackAdapter(2, this);
            Consumer onError = new CallbackRouter(1, this);

            pendingRequest = new ConsumerSingleObserver<Service>(onSuccess, onError);
            eventSource.subscribe(pendingRequest);
        }
    }

    /**
     * loading is cleared even when no listener is set, and before the listener runs.
     */
    public final void notifyListener(boolean success, Service service, boolean isNewService) {
        loading = false;
        if (listener != null) {
            listener.onResult(success, service, isNewService);
        }
    }

    /**
     * Called by the device-error dialog's sign-in button (DialogSkipClickListener, which passes
     * null). It does nothing here, and a subclass can override it.
     */
    public void onSignInRequested(String pin) {
    }

    /**
     * Registers the named service with pin, deviceId and userName. RegisterServiceCallable runs on
     * the computation scheduler, and ActionCallbacks kind 0 sees any error there first. On the
     * main thread, ServiceConsumer takes a success and DeviceLimitErrorConsumer turns a failure
     * into showError, with a retry that calls this method again with the same arguments.
     */
    public final void loginWithService(String pin, String deviceId, final String userName, final boolean isNewService, final String serviceName) {
        if (progressListener != null) {
            progressListener.onStart();
        }

        // Looked up before the request starts; the callable receives both the lookup result and
        // the name.
        Service mService = serviceManager.findServiceByName(serviceName);
        Single<Service> remoteResourcesSource = new SingleFromCallable<Service>(
                new RegisterServiceCallable(this, mService, serviceName, pin, deviceId, userName));

        Single<Service> chain = new io.reactivex.internal.operators.single.SingleDoOnError<Service>(remoteResourcesSource,
                new ActionCallbacks(0, this, serviceName));

        Single<Service> eventSource = chain
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());

        Consumer onSuccess = new ServiceConsumer(this, isNewService);
        Consumer onError = new DeviceLimitErrorConsumer(this, pin, deviceId, userName, serviceName, isNewService);

        pendingRequest = new ConsumerSingleObserver<Service>(onSuccess, onError);
        eventSource.subscribe(pendingRequest);
    }

    /**
     * After hiding progress, this asks whether to use internal memory when external storage is not
     * writable and the PressReader.UseInternalMemory preference is still false. Otherwise it
     * reports to the listener straight away, with isNewService in the success position and false
     * as isNewService.
     */
    public final void checkInternalStorage(final boolean isNewService) {
        hideProgress();
        // check if external storage is available
        final boolean useInternalMemory = !StorageUtils.externalWritable &&
                !preferences.prefs.getBoolean("PressReader.UseInternalMemory", false);
        if (useInternalMemory) {
            // The byte count divided by 1048576 and rounded down: 3221225472 gives "3072".
            String internalMemory = Long.toString(StorageUtils.getStorageBytes(StorageUtils.getInternalDirectory(context), false) / 1048576L);
            String message = context.getString(R.string.dlg_confirm_use_internal_memory, internalMemory);

            // Shared by both button listeners. The dialog is not cancelable, so one of the two
            // buttons ends it.
            final MutableRef handled = new MutableRef<>(Boolean.FALSE);

            androidx.appcompat.app.AlertDialog.Builder dlgBuilder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert);

            dlgBuilder.setCancelable(false);
            dlgBuilder.setMessage(message);
            dlgBuilder.setPositiveButton(R.string.btn_yes, new UseMemoryClickListener(this, handled, isNewService));
            dlgBuilder.setNegativeButton(R.string.btn_no, new UseInternalMemoryClickListener(this, handled, isNewService));
            dlgBuilder.show();
        } else {
            notifyListener(isNewService, service, false);
        }
    }

    /**
     * Runs ServiceListCallable with the three credentials on the computation scheduler. The
     * success and error consumers receive the same credentials on the main thread.
     */
    public final void activateDevice(final String pin, final String deviceId, final String userName) {
        if (progressListener != null) {
            progressListener.onStart();
        }

        Single<Service> source = new io.reactivex.internal.operators.single.SingleFromCallable<>(
                new ServiceListCallable(this, pin, deviceId, userName))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());

        Consumer successListener = new MoreClickListener(this, pin, deviceId, userName);
        Consumer errorListener = new ExitClickListener(this, pin, deviceId, userName);

        pendingRequest = new ConsumerSingleObserver(successListener, errorListener);
        source.subscribe(pendingRequest);
    }

    /**
     * Logs the failure, hides progress, picks a message and then shows a dialog by kind. An
     * IOException gets the connection message and the only dialog whose retry button runs retry. A
     * ResponseException's message and dialog both depend on its status, and anything else gets the
     * generic authorization message.
     */
    public final void showError(Throwable caught, final Action retry) {
        Logger.logger.setTag("Authorization");
        Logger.logger.error(caught);

        hideProgress();

        boolean isIO = false;
        String message = null;

        if (caught instanceof IOException) {
            isIO = true;
            message = context.getString(R.string.error_connection);
        } else if (caught instanceof ResponseException) {
            ResponseException error = (ResponseException) caught;
            message = error.getMessage();

            // Statuses 201, 200 and 0 use fixed strings. Any other status keeps the server's
            // message unless that message is empty or the status is in ValidStatusCodes.validIds.
            // Example: status 500 with "Quota exceeded" shows that text when 500 is not listed.
            int status = error.statusCode;
            switch (status) {
                case 201:
                    message = context.getString(R.string.error_response_201);
                    break;
                case 200:
                    message = context.getString(R.string.error_response_200);
                    break;
                case 0:
                    message = context.getString(R.string.error_user_authorization);

                    break;

                default:
                    if (TextUtils.isEmpty(message) || ValidStatusCodes.validIds.contains(status)) {
                        message = context.getString(R.string.error_user_authorization);
                        break;
                    }

                    break;
            }

        } else {
            message = context.getString(R.string.error_user_authorization);
        }

        if (isIO) {

            androidx.appcompat.app.AlertDialog.Builder dlgBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);

            dlgBuilder.setMessage(message);

            dlgBuilder.setCancelable(false);

            // The positive button runs the caller's retry action; cancel goes through
            // ActionClickListener kind 1.
            dlgBuilder.setPositiveButton(context.getString(R.string.btn_retry), new DialogActionListener(0, retry));
            dlgBuilder.setNegativeButton(context.getString(R.string.btn_cancel), new ActionClickListener(1, this));
            dlgBuilder.show();

        } else if (caught instanceof ResponseException) {

            ResponseException error = (ResponseException) caught;
            int status = error.statusCode;

            switch (status) {
                case 201:
                    // A 201 shows a dialog only when it is a DeviceLimitException. Any other 201
                    // ends with progress hidden and no dialog.
                    if (error instanceof DeviceLimitException) {
                        DeviceLimitException limitError = (DeviceLimitException) error;
                        androidx.appcompat.app.AlertDialog.Builder limitBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
                        limitBuilder.setTitle(R.string.error_access_not_available);
                        limitBuilder.setMessage(message);
                        limitBuilder.setPositiveButton(context.getString(R.string.btn_ok), new DismissOnClickListener());
                        // The manage-devices listener gets the exception's extras, where
                        // DeviceLimitErrorConsumer has added a "username" entry.
                        limitBuilder.setPositiveButton(R.string.manage_devices, new ManageDevicesClickListener(this, limitError.extras));
                        limitBuilder.setNegativeButton(R.string.btn_cancel, new DialogCancelHandler(1, this));
                        // Cancelling the dialog by back press or outside touch goes to
                        // DeviceLimitCancelListener, which is separate from the cancel button's
                        // DialogCancelHandler kind 1.
                        limitBuilder.setOnCancelListener(new DeviceLimitCancelListener(this));
                        limitBuilder.show();
                    }

                    break;
                case 200:
                    androidx.appcompat.app.AlertDialog.Builder dlgBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    dlgBuilder.setTitle(R.string.error_dialog_title);
                    dlgBuilder.setMessage(message);
                    dlgBuilder.setPositiveButton(context.getString(R.string.btn_ok), new DismissOnClickListener());
                    dlgBuilder.show();
                    break;
                default:
                    androidx.appcompat.app.AlertDialog.Builder dlgBuilder2 = new androidx.appcompat.app.AlertDialog.Builder(context);

                    dlgBuilder2.setMessage(message);
                    dlgBuilder2.setCancelable(false);
                    // This retry button uses CloseDialogListener kind 0 rather than the caller's
                    // retry action.
                    dlgBuilder2.setPositiveButton(context.getString(R.string.btn_retry), new CloseDialogListener(0));
                    dlgBuilder2.setNegativeButton(context.getString(R.string.btn_cancel), new MultiActionClickListener(0, this));
                    dlgBuilder2.show();

                    break;
            }

        } else {
            // Failures that are neither an IOException nor a ResponseException always get the
            // generic message, with retry and cancel buttons.
            Logger.logError(caught);
            androidx.appcompat.app.AlertDialog.Builder dlgBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
            message = context.getString(R.string.error_user_authorization);
            dlgBuilder.setMessage(message);
            dlgBuilder.setCancelable(false);
            dlgBuilder.setPositiveButton(context.getString(R.string.btn_retry), new CloseDialogListener(0));
            dlgBuilder.setNegativeButton(context.getString(R.string.btn_cancel), new CancelOrRunListener(0, this));
            dlgBuilder.show();
        }
    }

    /**
     * Retry re-runs authorize, while cancel or dismissal disposes the request. The neutral button
     * offers sign-in through onSignInRequested when the device can be registered, and feedback
     * otherwise. All the listeners share handled, so only the first reaction acts. An exception
     * while building or showing the dialog is logged and not rethrown.
     */
    public void showDeviceError(String errorMessage, boolean canBeRegistered) {
        final Context current = context;
        final MutableRef handled = new MutableRef<>(Boolean.FALSE);

        try {
            androidx.appcompat.app.AlertDialog.Builder dlgbuilder = new androidx.appcompat.app.AlertDialog.Builder(current);

            dlgbuilder.setTitle(R.string.error_device_authorization);
            dlgbuilder.setOnCancelListener(new DialogCancelListener(this, handled));

            dlgbuilder.setPositiveButton(current.getString(R.string.btn_retry), new DialogClickListener(0, this, handled));
            dlgbuilder.setNegativeButton(current.getString(R.string.btn_cancel), new DialogCancelClickListener(this, handled));

            if (canBeRegistered) {
                DialogSkipClickListener signInListener = new DialogSkipClickListener(this, handled);
                dlgbuilder.setNeutralButton(dlgbuilder.getContext().getText(R.string.sing_in), signInListener);
                // The sign-in text comes first, then a line break, then the caller's message.
                dlgbuilder.setMessage(current.getString(R.string.error_device_authorization_signin) + "\n" + errorMessage);
            } else {
                DialogClickListener2 feedbackListener = new DialogClickListener2(DialogClickListener2.TYPE_DIALOG_HOST, this, handled);
                dlgbuilder.setNeutralButton(dlgbuilder.getContext().getText(R.string.pref_feedback), feedbackListener);
                dlgbuilder.setMessage(errorMessage);
            }

            dlgbuilder.show();

        } catch (Exception ex) {
            Logger.logError(ex);
        }
    }

    /**
     * The request's progress flag under the name the failure consumer (CallbackRouter kind 1)
     * clears it by.
     */
    public final void setInProgress(boolean inProgress) {
        loading = inProgress;
    }

    public final boolean getInProgress() {
        return loading;
    }

    /** After a failure the progress is hidden. */
    public final void updateState() {
        hideProgress();
    }

    /** A failed sign-in's message, with the sign-in button when the device can still be registered. */
    public final void showError(String errorMessage, boolean canBeRegistered) {
        showDeviceError(errorMessage, canBeRegistered);
    }

    public final void hideProgress() {
        if (progressListener != null) {
            progressListener.onEnd();
        }
    }

    /**
     * A cancelled error dialog ends the flow: the request stops, progress hides and the listener
     * hears of a failed sign-in.
     */
    public final void onDialogCancelled() {
        cancelRequest();
        hideProgress();
        notifyListener(false, service, false);
        if (errorCallback != null) {
            errorCallback.onCancel();
        }
    }

    /**
     * Disposes the request and, when a sessionManager is attached, sets its view model to
     * HideLoading. The router's target must be an AuthorizationViewModel or the cast throws.
     */
    public final void release() {
        cancelRequest();
        if (sessionManager != null) {
            AuthState.HideLoading authState = AuthState.HideLoading.INSTANCE;
            ((AuthorizationViewModel) sessionManager.target).setAuthState(authState);
        }
    }

}
