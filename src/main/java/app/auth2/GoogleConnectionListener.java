package app.auth2;

import android.app.Activity;
import android.content.IntentSender;

import app.client.ApiClient;
import logging.Logger;
import app.util.BundleQueue;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.locks.ReentrantLock;

public final class GoogleConnectionListener implements GoogleApiClient.OnConnectionFailedListener {
    public final GoogleAuthProvider owner;
    public final Activity activity;

    public GoogleConnectionListener(GoogleAuthProvider owner, Activity activity) {
        super();
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        Activity activity = this.activity;
        GoogleAuthProvider p = this.owner;
        Activity activity1 = p.getActivity();
        boolean valid = false;

        if (activity1 != null) {
            // signOutPending blocks a second resolution while one is running. It is set before the
            // launch so that a repeat failure falls through to showError.
            if (!p.signOutPending && result.i()) {
                try {
                    p.signOutPending = true;
                    // The outcome returns to the activity under request code 3215, so its result
                    // handling must use that code.
                    activity.startIntentSenderForResult(result.d.getIntentSender(), 3215, null, 0, 0, 0);
                    return;
                } catch (IntentSender.SendIntentException e) {
                    Logger.error(e);
                    p.signOutPending = false;
                    // The resolution could not be started: reconnect the client with its sign-in mode.
                    ApiClient client = p.apiClient;
                    ReentrantLock lock = client.lock;
                    lock.lock();
                    try {
                        int mode = 2;
                        // An auto-managed client must already have a mode. Otherwise a missing
                        // mode is chosen from the clients, and mode 2 is rejected with the message
                        // below.
                        if (client.autoManageId >= 0) {
                            BundleQueue.checkState("Sign-in mode should have been set explicitly by auto-manage.", client.signInMode != null);
                        } else {
                            Integer signInMode = client.signInMode;
                            if (signInMode == null) {
                                client.signInMode = ApiClient.selectSignInMode(client.clients.values(), false);
                            } else if (signInMode.intValue() == 2) {
                                throw new IllegalStateException("Cannot call connect() when SignInMode is set to SIGN_IN_MODE_OPTIONAL. Call connect(SIGN_IN_MODE_OPTIONAL) instead.");
                            }
                        }
                        Integer signInMode = client.signInMode;
                        BundleQueue.checkNotNull(signInMode);
                        int intValue = signInMode;
                        // Second hold on the same ReentrantLock. The inner and outer finally
                        // blocks each release one hold, so the count returns to zero.
                        lock.lock();
                        // Only modes 1, 2 and 3 pass. Any other mode fails checkArgument, and the
                        // message names that mode.
                        if (intValue != 3 && intValue != 1) {
                            if (intValue != 2) {
                                mode = intValue;
                            } else {
                                valid = true;
                            }
                        } else {
                            mode = intValue;
                            valid = true;
                        }
                        try {
                            BundleQueue.checkArgument("Illegal sign-in mode: " + mode, valid);
                            client.applySignInMode(mode);
                            client.connectLocked();
                        } finally {
                            lock.unlock();
                        }
                    } finally {
                        lock.unlock();
                    }
                    return;
                } catch (Throwable e) {
                    p.signOutPending = false;
                    Logger.error(e);
                    return;
                }
            }
            // This branch is reached when the result cannot be resolved or a resolution is already
            // running.
            p.showError(result.e);
            p.inProgress = false;
            return;
        }
        // Disconnect errors are only logged, so the flags below are always reset.
        p.activityRef = null;
        ApiClient apiClient = p.apiClient;
        if (apiClient != null) {
            try {
                apiClient.disconnect();
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        p.inProgress = false;
        p.signOutPending = false;
    }
}
