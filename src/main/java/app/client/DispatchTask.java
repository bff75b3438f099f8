/*
 * Runs one of several unrelated background jobs on whatever thread executes it, with the job
 * chosen by an integer type fixed at construction and the two Object fields cast to what that job
 * expects. The sign-in job finishes a coordinator's account resolution and hands an account
 * accessor and scopes to its listener. The settings and advertising-id jobs report back through a
 * shared AtomicReference or CountDownLatch so a waiting caller can resume, and the default job
 * times out a pending messaging request.
 */
package app.client;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Process;
import android.util.Log;

import app.ads.AdIdStore;
import app.ads.AdIdTask;
import app.ads.AdLog;
import app.ads.UiState;
import app.common.BundleQueue;
import app.identifier.AdIdProvider;
import app.measurement.AppComponents;
import app.measurement.ComponentHolder;
import app.measurement.Flags;
import app.measurement.MeasurementServiceBinder;
import app.messaging.PendingRequest;
import app.messaging.ServiceCallback;

import com.google.android.gms.cloudmessaging.zzq;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.c_2;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.measurement.internal.zzp;
import com.google.android.gms.signin.internal.zak;

import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class DispatchTask implements Runnable {
    /**
     * Untyped job inputs; each branch of run casts them, so the caller must pass the types that
     * branch expects or run throws ClassCastException.
     */
    public final Object target;
    public final Object payload;
    public final int taskType;

    public DispatchTask(int taskType, Object target, Object payload) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Form for the timeout job: type 4 has no case of its own, so run sends it to the default
     * branch, which reads the request id from target and the callback from payload.
     */
    public DispatchTask(ServiceCallback callback, PendingRequest request) {
        this.taskType = 4;
        this.payload = callback;
        this.target = request;
    }

    /**
     * Runs the work selected by taskType: 0 handles a sign-in result, 1 passes a request to the
     * measurement service, 2 looks up a setting, 3 reads the advertising id, any other value times
     * out a pending IPC request.
     */
    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                SignInCoordinator signInCoordinator = (SignInCoordinator) this.target;
                zak zak = (zak) this.payload;
                ConnectionResult connectionResult = zak.c;
                // The nested account response is examined only when n() holds on the outer result;
                // otherwise the outer result goes straight to handleFailure in the else branch.
                if (connectionResult.n()) {
                    zav accountResponse = zak.d;
                    BundleQueue.checkNotNull(accountResponse);
                    connectionResult = accountResponse.d;
                    // A successful sign-in can still carry a failed account resolution; that case
                    // is logged and reported, and the sign-in client is disconnected before the
                    // early return.
                    if (!connectionResult.n()) {
                        String valueOf = String.valueOf(connectionResult);
                        StringBuilder stringBuilder = new StringBuilder("Sign-in succeeded with resolve account failure: ");
                        stringBuilder.append(valueOf);
                        Log.wtf("SignInCoordinator", stringBuilder.toString(), new Exception());
                        signInCoordinator.apiManager.handleFailure(connectionResult);
                        signInCoordinator.signInClient.disconnect();
                        return;
                    }
                    ApiClientListener apiManager = signInCoordinator.apiManager;
                    IBinder binder = accountResponse.c;
                    IAccountAccessor accountAccessor;
                    if (binder == null) {
                        accountAccessor = null;
                    } else {
                        int stubConstant = IAccountAccessor.a_2.e;
                        // queryLocalInterface returns an in-process implementation when the binder
                        // lives in the same process, so no proxy is needed then.
                        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        if (localInterface instanceof IAccountAccessor) {
                            accountAccessor = (IAccountAccessor) localInterface;
                        } else {
                            // Remote binder: wrap it in a proxy
                            accountAccessor = new c_2(binder, "com.google.android.gms.common.internal.IAccountAccessor");
                        }
                    }
                    Set scopes;
                    // Both the accessor and the coordinator's scopes must be non-null; they are
                    // stored on the listener even when it is not connected, and the service
                    // request is sent now only if it is.
                    if (accountAccessor != null && (scopes = signInCoordinator.scopes) != null) {
                        apiManager.accountAccessor = accountAccessor;
                        apiManager.scopes = scopes;
                        if (apiManager.connected) {
                            apiManager.client.requestService(accountAccessor, scopes);
                        }
                    } else {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                        apiManager.handleFailure(new ConnectionResult(4, null, null));
                    }
                } else {
                    signInCoordinator.apiManager.handleFailure(connectionResult);
                }
                // Reached on both the success path and the outer-failure path, so the sign-in
                // client is disconnected once the result has been handled.
                signInCoordinator.signInClient.disconnect();
                return;
            case 1:
                MeasurementServiceBinder serviceBinder = (MeasurementServiceBinder) this.target;
                serviceBinder.manager.prepare();
                serviceBinder.manager.processRequest((zzp) this.payload);
                return;
            case 2:
                // Synchronizing on the reference allows notify to be called; a caller waiting on
                // the same object wakes once the value is set, and the finally block wakes it even
                // if the lookup throws.
                synchronized ((AtomicReference) this.payload) {
                    try {
                        AtomicReference atomicReference = (AtomicReference) this.payload;
                        AppComponents appComponents = (AppComponents) ((ComponentHolder) this.target).components;
                        atomicReference.set(appComponents.settings.lookup(appComponents.getIdentity().getAppId(), Flags.LOOKUP_FLAG));
                    } finally {
                        ((AtomicReference) this.payload).notify();
                    }
                }
                return;
            case 3:
                // If no context is available the lookup is skipped, but the latch below is still
                // counted down so the waiting caller is released.
                Context context = ((AdIdTask) this.target).contextRef.get();
                if (context != null) {
                    // Raises this thread's scheduling priority; on Android lower values mean
                    // higher priority.
                    Process.setThreadPriority(-19);
                    Object obj = null;
                    try {
                        // Called reflectively so a missing class or method is only logged; obj
                        // then stays null and the later reflective calls throw into their own
                        // catch blocks.
                        obj = AdIdProvider.class.getMethod("getAdvertisingIdInfo", new Class[]{Context.class}).invoke(null, new Object[]{context});
                    } catch (Exception unused) {
                        AdLog.warn("Either class com.google.android.gms.ads.identifier.AdvertisingIdClient or its method, getAdvertisingIdInfo, was not found");
                    }
                    AdIdStore store = AdIdStore.getInstance();
                    // Uses the shared store when one exists, otherwise a new one, and writes the
                    // results into that store's state.
                    UiState uiState = (store == null ? new AdIdStore(context) : store).state;
                    try {
                        Object invoke = obj.getClass().getMethod("isLimitAdTrackingEnabled", new Class[0]).invoke(obj, new Object[0]);
                        if (invoke instanceof Boolean) {
                            // Only a Boolean result updates the flag, true giving 1 and false
                            // giving 0; any other result leaves the previous value.
                            uiState.limitAdTracking = ((Boolean) invoke).booleanValue() ? 1 : 0;
                        }
                    } catch (Exception unused2) {
                        AdLog.warn("isLimitAdTrackingEnabled method not found");
                    }
                    // With limit-ad-tracking at 1 the id is cleared instead of read; a failing
                    // getId call is ignored and leaves the old id.
                    if (uiState.limitAdTracking == 1) {
                        uiState.advertisingId = null;
                    } else {
                        try {
                            uiState.advertisingId = (String) obj.getClass().getMethod("getId", new Class[0]).invoke(obj, new Object[0]);
                        } catch (Exception unused3) {
                        }
                    }
                }
                ((CountDownLatch) this.payload).countDown();
                return;
            default:
                ServiceCallback serviceCallback = (ServiceCallback) this.payload;
                // The map lookup and removal happen under the callback's lock, so they act on a
                // consistent set of pending requests.
                int i = ((PendingRequest) this.target).requestId;
                synchronized (serviceCallback) {
                    PendingRequest pendingRequest = serviceCallback.pendingRequests.get(i);
                    // A null entry means no request is pending under that id any more, so nothing
                    // is logged or failed.
                    if (pendingRequest != null) {
                        StringBuilder stringBuilder2 = new StringBuilder(31);
                        stringBuilder2.append("Timing out request: ");
                        stringBuilder2.append(i);
                        Log.w("MessengerIpcClient", stringBuilder2.toString());
                        serviceCallback.pendingRequests.remove(i);
                        // The entry is removed before the request is failed, so checkIdle runs
                        // with the map already updated.
                        pendingRequest.fail(new zzq("Timed out waiting for response", null));
                        serviceCallback.checkIdle();
                    }
                }
                return;
        }
    }
}
