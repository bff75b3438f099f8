/*
 * Signs the user in through the Facebook SDK and turns the resulting access token into an app
 * session with BaseAuthProvider.authorize; it also supplies the provider's id, title, colours and
 * icons. signIn first tries to refresh a stored token, and otherwise calls logIn, which registers
 * a callback and asks for the email read permission. signInWithCallback runs a separate
 * publish-permission login whose outcome FacebookLoginCallback handles. Both flows create a fresh
 * CallbackManager first, and onActivityResult passes results to it, so the host activity must
 * route its results here or no callback fires.
 */
package app.auth2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.reactivex.functions.Cancellable;
import app.di5.AppContainer;
import logging.Logger;
import auth.AuthProvider;
import app.repository.ClientConfigRepository;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;

public final class FacebookLoginProvider implements AuthProvider {
    /**
     * Set at the start of each login and cleared by the logIn callbacks once an outcome arrives;
     * while it is null, onActivityResult drops results.
     */
    public CallbackManager callbackManager;
    public boolean enabled;

    @Override
    public final io.reactivex.disposables.Disposable signIn(Activity activity, Service service, boolean flag, String text, AuthProvider.ProviderCallback callback) {
        FacebookSdk.setIsDebugEnabled(AppContainer.getInstance().getUserSettings().isDebugEnabled());
        // Replaced on every sign-in, so the registration made below is the one that
        // onActivityResult reaches.
        this.callbackManager = CallbackManager.Factory.create();
        if (AccessToken.getCurrentAccessToken() != null) {
            // With a stored token, a refresh is tried first so no login screen is shown; if the
            // refresh fails, the token is dropped and the full login runs.
            AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                @Override
                public final void OnTokenRefreshFailed(FacebookException error) {
                    LoginManager.getInstance().logOut();
                    FacebookLoginProvider.this.logIn(activity, service, flag, text, callback);
                }

                @Override
                public final void OnTokenRefreshed(AccessToken token) {
                    String authToken = token.getToken();
                    ClientConfigRepository.AccountAction action = ClientConfigRepository.AccountAction.signup;
                    // This path and logIn's success both report a signup action and pass the
                    // caller's flag through unchanged.
                    BaseAuthProvider.authorize(service, "facebook", authToken, action, flag, callback);
                }
            });
        } else {
            this.logIn(activity, service, flag, text, callback);
        }

        return null;
    }

    /**
     * Relies on signIn having already set callbackManager, because the registration below is made
     * against it.
     */
    public final void logIn(Activity activity, Service service, boolean flag, String text, AuthProvider.ProviderCallback callback) {
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public final void onCancel() {
                // Cancelling only clears the manager; the caller's callback hears nothing.
                FacebookLoginProvider.this.callbackManager = null;
            }

            @Override
            public final void onError(FacebookException error) {
                FacebookLoginProvider.this.callbackManager = null;
                Logger.Channel log = Logger.DEFAULT;
                log.tag("Facebook SDK");
                log.error(error);
                if (error instanceof FacebookAuthorizationException && AccessToken.getCurrentAccessToken() != null) {
                    // The stored token was rejected: drop it and start the sign-in again.
                    LoginManager.getInstance().logOut();
                    // signIn starts over with a new CallbackManager. logOut removed the stored
                    // token, so it goes straight to logIn, and a second authorization error then
                    // reaches callback.onError.
                    FacebookLoginProvider.this.signIn(activity, service, flag, text, callback);
                } else {
                    callback.onError(error.getMessage());
                }

            }

            @Override
            public final void onSuccess(LoginResult result) {
                FacebookLoginProvider.this.callbackManager = null;
                String authToken = result.getAccessToken().getToken();
                ClientConfigRepository.AccountAction action = ClientConfigRepository.AccountAction.signup;
                BaseAuthProvider.authorize(service, "facebook", authToken, action, flag, callback);
            }
        });
        // This flow asks only for the email read permission; signInWithCallback asks for
        // publish_actions instead.
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("email");
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive when no login is in flight, or after a logIn outcome has cleared the
        // manager, are ignored.
        if (this.callbackManager != null) {
            this.callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getAccentColor() {
        return R.color.facebook_color;
    }

    @Override
    public int getBackgroundColor() {
        return R.color.fb_color_blue;
    }

    @Override
    public int getBorderColor() {
        return R.color.fb_color_blue;
    }

    @Override
    public String getDescription() {
        String description = AppContainer.getInstance().appContext.getString(R.string.onboarding_authorization_facebook);
        return description;
    }

    @Override
    public String getContentDescription(Context context) {
        String description = context.getString(R.string.onboarding_authorization_facebook_content_description);
        return description;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_facebook;
    }

    @Override
    public String getId() {
        // Matches the provider name passed to BaseAuthProvider.authorize in every login path here
        // and in FacebookLoginCallback.
        return "facebook";
    }

    @Override
    public int getLogoResId() {
        return R.drawable.ic_facebook_icon;
    }

    @Override
    public String getTitle() {
        String title = AppContainer.getInstance().appContext.getString(R.string.auth_facebook);
        return title;
    }

    @Override
    public int getTextColor() {
        return R.color.white;
    }

    /**
     * Unlike signIn, this skips the token refresh and always opens the login for publish_actions.
     * Outcomes go to FacebookLoginCallback, which comes back here on an authorization error.
     */
    public io.reactivex.disposables.Disposable signInWithCallback(Activity activity, Service service, AuthProvider.ProviderCallback callback) {
        FacebookSdk.setIsDebugEnabled(AppContainer.getInstance().getUserSettings().isDebugEnabled());
        this.callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookLoginCallback(this, service, callback, activity));
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("publish_actions");
        LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
        return null;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void silentSignIn() {
    }
}
