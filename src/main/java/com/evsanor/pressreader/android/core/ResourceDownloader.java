package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.R;

import app.auth.AuthorizationHandler;
import app.authorization.AuthorizationNavigationKt;
import app.di5.AppContainer;
import auth.KeyAuthorization;
import kotlin.Unit;

/**
 * Signs the device in to a service for the old screens (with a user name and password, a sign-in
 * token, or an activation source) through the authorization handler, and completes the start of
 * the app once a service is authorized.
 */
public class ResourceDownloader extends StartupFlow {

    /** Told whether a sign-in went through. */
    public interface OnResultListener {
        void onResult(boolean success);
    }

    /** The sign-in result (onResult) and the end of the start's setup (onSetup). */
    public abstract static class Callback {
        public void onResult(boolean success) {
        }

        /** applyNewspaperFilter: a service was newly signed in, so its first-run settings apply. */
        public void onSetup(boolean applyNewspaperFilter) {
        }
    }

    /** The server to sign in at; empty for the default one. */
    public String serverUrl;
    public Callback callback;
    public Callback setupCallback;
    public OnResultListener resultListener;

    protected final Activity activity;
    /** Whether this completes the start of the app (the launcher's downloader). */
    protected final boolean startup;

    private BaseOperation.SuccessListener successListener;
    private BaseOperation.CancelListener cancelListener;
    private BaseTask.OnCancelListener taskCancelListener;
    private String message;
    private AuthorizationHandler handler;

    public ResourceDownloader(Activity activity) {
        this(activity, false);
    }

    public ResourceDownloader(Activity activity, boolean startup) {
        this.activity = activity;
        this.startup = startup;
    }

    public ResourceDownloader setSuccessListener(BaseOperation.SuccessListener listener) {
        successListener = listener;
        return this;
    }

    public ResourceDownloader setCancelListener(BaseOperation.CancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public ResourceDownloader setOnCancelListener(BaseTask.OnCancelListener listener) {
        taskCancelListener = listener;
        return this;
    }

    /** The message the sign-in question shows. */
    public ResourceDownloader setMessage(String message) {
        this.message = message;
        return this;
    }

    /** Runs the check: done at once when a service is authorized, else the sign-in is asked for. */
    public void execute() {
        check();
    }

    /**
     * Completes the start when the default service is authorized; otherwise the subclass may show
     * its setup (shouldShowSetup), or the sign-in failure path runs.
     */
    public void check() {
        Service service = ServiceRegistry.getDefaultService();
        if (service != null && service.isAuthorized()) {
            completed(true, false);
        } else if (!shouldShowSetup()) {
            onDownloadFailed(true, null);
        }
    }

    /**
     * Signs in with the activation source sourceId (the authorization key) of the account
     * sourceName; a baseUrl chooses the server first.
     */
    public void start(String sourceId, String sourceName, String baseUrl, Bundle extras) {
        if (!TextUtils.isEmpty(baseUrl) && !baseUrl.equals(serverUrl)) {
            onServerChosen(baseUrl);
        }
        handler().authorize(sourceId, sourceName);
    }

    /** Signs in with a user name and password on the default service. */
    public void signIn(String name, String password, String clientName, Bundle extras) {
        handler().loginWithService(name, password, clientName, true, defaultServiceName());
    }

    /**
     * Signs in under the client name with the key a social sign-in (signMethod, the provider) gave, as the
     * program's key sign-in does (register-by-key); a failure is told as a failed sign-in.
     */
    public void signInWithToken(String accessToken, String clientName, String signMethod) {
        final AuthorizationHandler.AuthorizedListener listener = handler().listener;
        KeyAuthorization authorization = AuthorizationNavigationKt.createKeyAuthorization(
                AppContainer.getInstance().getNavigationController(), activity);
        authorization.setResultListener(listener);
        authorization.setErrorListener(() -> {
            listener.onResult(false, null, false);
            return Unit.INSTANCE;
        });
        authorization.start(accessToken, clientName);
    }

    /** Signs the newly registered account in (its e-mail and password) under the device's client name. */
    public void download(String email, String password, long serviceId, Bundle extras) {
        Service service = ServiceRegistry.getService(serviceId);
        handler().loginWithService(email, password, ActivityProvider.App.clientInfo.clientName, true,
                service != null ? service.getName() : defaultServiceName());
    }

    /** Stops a running sign-in and tells the cancel listeners. */
    public void cancel() {
        if (handler != null) {
            handler.cancelRequest();
        }
        cancelled();
    }

    /** Whether the subclass shows its own setup instead of the sign-in question; none here. */
    protected boolean shouldShowSetup() {
        return false;
    }

    /**
     * A sign-in failed: an authorization error asks (under the title) whether to sign in again
     * (the check once more); any other error asks whether to try again (the retry listener, else
     * the check).
     */
    protected void onDownloadFailed(boolean authError, String responseError) {
        if (authError) {
            askToRetry(activity, !TextUtils.isEmpty(message) ? message
                    : activity.getString(R.string.dlg_authorization_required), new Runnable() {
                @Override
                public void run() {
                    check();
                }
            });
        } else {
            askToRetry(activity, !TextUtils.isEmpty(responseError) ? responseError
                    : activity.getString(R.string.error_contacting_server), new Runnable() {
                @Override
                public void run() {
                    if (onRetry != null) {
                        onRetry.onRetry();
                    } else {
                        check();
                    }
                }
            });
        }
    }

    /** The server chosen for the sign-in. */
    protected void onServerChosen(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /** The flow was given up (cancelled). */
    public void onFinished() {
    }

    @Override
    protected void cancelled() {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        if (taskCancelListener != null) {
            taskCancelListener.onCancel();
        }
        super.cancelled();
        onFinished();
    }

    private AuthorizationHandler handler() {
        if (handler == null) {
            handler = new AuthorizationHandler(activity, true);
            handler.listener = new AuthorizationHandler.AuthorizedListener() {
                @Override
                public void onResult(boolean success, Service service, boolean isNewService) {
                    if (success) {
                        completed(true, isNewService);
                    } else if (resultListener != null || callback != null) {
                        completed(false, false);
                    } else {
                        onDownloadFailed(true, null);
                    }
                }
            };
        }
        return handler;
    }

    private void completed(boolean success, boolean newService) {
        if (resultListener != null) {
            resultListener.onResult(success);
        }
        if (callback != null) {
            callback.onResult(success);
        }
        if (!success) {
            return;
        }
        if (successListener != null) {
            successListener.onSuccess();
        }
        if (setupCallback != null) {
            setupCallback.onSetup(newService);
        }
        ready();
    }

    private static String defaultServiceName() {
        Service service = ServiceRegistry.getDefaultService();
        return service != null ? service.getName() : null;
    }
}
