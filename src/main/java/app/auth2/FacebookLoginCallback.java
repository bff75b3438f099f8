/*
 * Handles the outcome of the publish-permission login that
 * FacebookLoginProvider.signInWithCallback starts through the shared LoginManager. A successful
 * login hands its access token to BaseAuthProvider.authorize as a sharing action. An authorization
 * error while a token is still stored logs out and runs signInWithCallback again. Any other error
 * reaches the caller's callback as a message.
 */
package app.auth2;

import android.app.Activity;

import auth.AuthProvider;
import logging.Logger;
import app.repository.ClientConfigRepository;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.evsanor.pressreader.android.core.Service;

public final class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    public final FacebookLoginProvider owner;
    public final Service service;
    public final AuthProvider.ProviderCallback callback;
    public final Activity activity;


    public FacebookLoginCallback(FacebookLoginProvider owner, Service service, AuthProvider.ProviderCallback callback, Activity activity) {
        super();
        this.owner = owner;
        this.service = service;
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * A cancelled login is not passed on to callback.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
        Logger.Channel log = Logger.DEFAULT;
        log.tag("Facebook SDK");
        log.error(error);
        if (error instanceof FacebookAuthorizationException && AccessToken.getCurrentAccessToken() != null) {
            // The stored token was rejected: drop it and request the permissions again.
            LoginManager.getInstance().logOut();
            // logOut clears the current access token, so if the retry fails the same way the check
            // above is false and the error goes to callback.onError instead of starting another
            // retry.
            this.owner.signInWithCallback(this.activity, this.service, this.callback);
        } else {
            this.callback.onError(error.getMessage());
        }

    }

    @Override
    public void onSuccess(LoginResult result) {
        String authToken = result.getAccessToken().getToken();
        ClientConfigRepository.AccountAction accountAction = ClientConfigRepository.AccountAction.sharing;
        // Unlike the provider's signup paths, which pass their caller's flag through, this one
        // always passes true.
        BaseAuthProvider.authorize(this.service, "facebook", authToken, accountAction, true, this.callback);
    }
}
