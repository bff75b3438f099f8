/*
 * Signs a user in with a Google account and sends the account's profile to the app's backend.
 * signIn stores the activity, service, callback and link flag in fields, builds a GoogleApiClient
 * and tries a silent sign-in. A ready result goes straight to onSignInResult. Otherwise the result
 * callback is registered and the interactive sign-in screen is launched, and its outcome comes
 * back through onActivityResult. onSignInResult turns a successful account into a JSON body posted
 * to ExternalAuth/AuthPerson, and shows a toast for a failure. The inProgress flag keeps a second
 * attempt from starting until a result has been handled.
 */
package app.auth2;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;


import io.reactivex.Single;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import app.repository.ClientConfigRepository;
import app.async.ResultAdapter;
import app.di5.AppContainer;
import handlers.ErrorConsumer;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class GoogleAuthProvider implements auth.AuthProvider {
    public boolean enabled;
    /**
     * Held weakly so the provider does not keep a closed activity alive; getActivity drops it once
     * the activity is finishing.
     */
    public WeakReference<Activity> activityRef;

    /**
     * Client of the current attempt. Each new signIn replaces it, and a successful result
     * disconnects it and sets it to null.
     */
    public GoogleApiClient apiClient;

    /**
     * Receives the backend reply through ResultAdapter or ErrorConsumer; each signIn call
     * overwrites it.
     */
    public auth.AuthProvider.ProviderCallback callback;

    public Service service;

    /**
     * When true, the success body also carries linkToCurrentAccount=true.
     */
    public boolean linkAccount;

    public boolean signOutPending;
    /**
     * Set when an attempt starts and cleared once a result is handled; while it is true, signIn
     * only updates the stored fields.
     */
    public boolean inProgress;

    /**
     * Returns null when there is no reference, the activity was collected, or it is finishing. In
     * the finishing case the reference is also cleared, so later calls return null at once.
     */
    public Activity getActivity() {
        Activity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }
        if (activity != null) {
            if (activity.isFinishing()) {
                activity = null;
                activityRef = null;
            }
        }
        return activity;
    }

    /**
     * Handles both the immediate saved result and the result delivered later. If the activity has
     * gone, the client is disconnected and both flags are cleared, and the callback is never told.
     */
    public void onSignInResult(GoogleSignInResult result) {
        if (getActivity() == null) {
            activityRef = null;

            if (apiClient != null) {
                try {
                    apiClient.disconnect();
                } catch (Throwable t) {
                    logging.Logger.e(t);
                }
            }
            inProgress = false;
            signOutPending = false;
            return;
        }

        // Cleared before either branch, so both success and failure let the next signIn start a
        // new attempt.
        inProgress = false;

        if (result.isSuccess()) {
            // The body comes out like
            // {"Provider":"google","AuthType":"signup","Id":...,"Email":...}, since name() on the
            // enum constant gives "signup".
            JsonObject ui = new JsonObject();
            ui.addProperty("Provider", "google");
            ui.addProperty("AuthType", ClientConfigRepository.AccountAction.signup.name());

            GoogleSignInAccount acct = result.getSignInAccount();
            ui.addProperty("Id", acct.getId());
            ui.addProperty("Email", acct.getEmail());
            ui.addProperty("FirstName", acct.getGivenName());
            ui.addProperty("LastName", acct.getFamilyName());
            ui.addProperty("DisplayName", acct.getDisplayName());

            // The photo is optional; without one the property is left out rather than sent as
            // null.
            Uri profilePhoto = acct.getPhotoUrl();
            if (profilePhoto != null) {
                ui.addProperty("ProfileImageUrl", profilePhoto.toString());
            }

            if (linkAccount) {
                ui.addProperty("linkToCurrentAccount", true);
            }

            // The account data is already copied, so the client is disconnected and dropped; the
            // next signIn builds a fresh one.
            if (apiClient != null) {
                try {
                    apiClient.disconnect();
                } catch (Throwable t) {
                    logging.Logger.e(t);
                }
            }
            apiClient = null;

            RestRequest request = new RestRequest(service, "ExternalAuth/AuthPerson");
            request.body = ui.toString();
            // observeOn moves delivery to the main thread, so ResultAdapter and ErrorConsumer run
            // on the UI thread.
            request.post()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.internal.observers.ConsumerSingleObserver<>(new ResultAdapter(8, callback), new ErrorConsumer(8, callback)));
        } else {
            final Status status = result.getStatus();
            // this status code is not reported to the user
            if (status.getStatusCode() != 12501) {
                // Falls back to Status.toString() when there is no message, so showError always
                // receives non-null text.
                String errorMessage = status.getStatusMessage();
                if (errorMessage == null) {
                    errorMessage = status.toString();
                }
                showError(errorMessage);
            }
        }
    }

    /**
     * The raw message is only logged, under the class's simple name as tag; the user sees a
     * generic localized error. Nothing happens when the activity is gone or the message is empty.
     */
    public void showError(@NonNull String error) {
        final Activity activity = getActivity();
        if (activity != null
                && !activity.isFinishing()
                && !TextUtils.isEmpty(error)) {
            String tag = GoogleAuthProvider.class.getSimpleName();
            logging.Logger.Forest log = logging.Logger.Forest.INSTANCE;
            log.tag(tag);
            log.e(error);
            Toast.makeText(activity, activity.getString(R.string.error_unexpected_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getId() {
        return "google";
    }

    @Override
    public String getTitle() {
        // Read through the application context in AppContainer, so no activity is needed.
        return AppContainer.getInstance().appContext.getString(R.string.auth_google);
    }

    @DrawableRes
    @Override
    public int getIconResId() {
        return R.drawable.ic_logo_googleg_48_dp;
    }

    @Override
    public String getDescription() {
        return AppContainer.getInstance().appContext.getString(R.string.onboarding_authorization_google);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3215 is the request code that signIn passes to startActivityForResult, so other requests
        // are ignored. A result that arrives when no client exists is dropped.
        if (requestCode == 3215) {
            if (apiClient != null) {
                signOutPending = false;

                // A missing intent counts as failure; a returned account wins over any status.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

                onSignInResult(result);
            }
        }
    }

    @Override
    public io.reactivex.disposables.Disposable signInWithCallback(Activity activity, Service service, ProviderCallback callback) {
        // Always asks to link to the current account and passes no email.
        signIn(activity, service, true, null, callback);
        return null;
    }

    @Override
    public io.reactivex.disposables.Disposable signIn(Activity activity, Service service, boolean linkAccount, String email, ProviderCallback callback) {
        // Stored before the inProgress check, so a call during a running attempt still sends the
        // later result to the newest activity, service and callback.
        activityRef = new WeakReference<>(activity);
        this.service = service;
        this.callback = callback;
        this.linkAccount = linkAccount;

        if (!inProgress) {

            // Any client left from an earlier attempt is disconnected first. A throw is only
            // logged so that the new attempt can still start.
            if (apiClient != null) {
                try {
                    apiClient.disconnect();
                } catch (Throwable t) {
                    logging.Logger.e(t);
                }
            }

            // Set before silentSignIn, because a ready result calls onSignInResult synchronously
            // and clears the flag again; setting it afterwards would leave it stuck at true.
            inProgress = true;

            // Copy of the default sign-in options with the required scopes added
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

            // Build the API client for the sign-in API. This listener is the only failure
            // callback.
            GoogleApiClient client = new GoogleApiClient.Builder(activity)
                    .addOnConnectionFailedListener(new GoogleConnectionListener(this, activity))
                    .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                    .build();
            // Stored before silentSignIn so that onSignInResult can disconnect this client even
            // when the result comes back synchronously.
            apiClient = client;

            // Use the saved sign-in when it still fits the requested options
            OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(client);
            // A saved result is ready at once and handled synchronously.
            if (pendingResult.isDone()) {
                onSignInResult(pendingResult.get());
            } else {
                // Without an immediate result, fall back to the interactive sign-in screen
                pendingResult.setResultCallback(this::onSignInResult);
                // The screen's outcome comes back through onActivityResult with the same request
                // code, which routes it to onSignInResult.
                activity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(client), 3215);
            }
        }
        // No Disposable is returned, so callers have nothing to cancel.
        return null;
    }

    @Override
    public void silentSignIn() {
        // Reuses the service, link flag and callback of the last signIn. If signIn never ran here,
        // there is no activity and nothing happens. The GET_ACCOUNTS permission must also be
        // granted.
        Activity activity = getActivity();
        if (activity != null) {
            boolean access = androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
            if (access) {
                signIn(activity, this.service, linkAccount, null, callback);
            }
        }
    }

    @DrawableRes
    @Override
    public int getLogoResId() {
        return R.drawable.ic_google_icon;
    }

    @ColorRes
    @Override
    public int getBackgroundColor() {
        return R.color.google_plus_signin_bg;
    }

    @ColorRes
    @Override
    public int getBorderColor() {
        return R.color.google_plus_signin_border;
    }

    @ColorRes
    @Override
    public int getTextColor() {
        return R.color.google_plus_signin_text;
    }

    @ColorRes
    @Override
    public int getAccentColor() {
        return R.color.google_color;
    }

    @Override
    public String getContentDescription(Context context) {
        return context.getString(R.string.onboarding_authorization_google_content_description);
    }

}
