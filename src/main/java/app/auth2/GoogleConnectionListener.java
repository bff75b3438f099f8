/*
 * Reacts to a failed Google API client connection on behalf of GoogleAuthProvider. While the
 * provider still has an activity, a failure that has a resolution starts it, and signOutPending
 * guards against starting a second one. A failure without a resolution, or one that arrives while
 * a resolution is pending, shows the error and ends the sign-in. With no activity left, the
 * provider drops its activity reference, disconnects the client and resets both of its flags.
 */
package app.auth2;

import android.app.Activity;
import android.content.IntentSender;

import logging.Logger;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;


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
            // signOutPending is set before the launch, so a further failure during the resolution
            // goes to showError instead of starting another resolution.
            if (!p.signOutPending && result.hasResolution()) {
                try {
                    p.signOutPending = true;
                    activity1.startIntentSenderForResult(result.getResolution().getIntentSender(), 3215, null, 0, 0, 0);
                    return;
                } catch (IntentSender.SendIntentException e) {
                    Logger.error(e);
                    p.signOutPending = false;
                    // The resolution could not be started: reconnect the client with its sign-in mode.
                    p.apiClient.connect();
                    return;
                } catch (Throwable e) {
                    p.signOutPending = false;
                    Logger.error(e);
                    return;
                }
            }
            p.showError(result.getErrorMessage());
            p.inProgress = false;
            return;
        }
        p.activityRef = null;
        GoogleApiClient apiClient = p.apiClient;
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
