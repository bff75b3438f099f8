package com.evsanor.pressreader.android.social;

import android.app.Activity;

import com.evsanor.pressreader.android.core.Service;

import auth.AuthProvider;
import io.reactivex.disposables.Disposable;

/**
 * A social sign-in of the sign-in screen: one of the client config's sign-in providers (an
 * AuthProvider), by its name.
 */
public class SocialProvider {

    /** The outcome of a sign-in: the key to sign in with, or a failure. */
    public interface SignInCallback {
        void onSuccess(String accessToken);

        void onFailure();
    }

    private final AuthProvider provider;

    public SocialProvider(AuthProvider provider) {
        this.provider = provider;
    }

    /** The provider's id (e.g. "google"); also the sign-in method sent with the key. */
    public String getName() {
        return provider.getId();
    }

    /** The provider's title, the text of its sign-in button. */
    public String getTitle() {
        return provider.getTitle();
    }

    /** Hands the screen's permission answers on to the provider (a sign-in waiting for them goes on). */
    public void handlePermissions() {
        provider.onPermissionResult();
    }

    /** The provider's own icon address; the config gives none, so the screen's bundled icons are used. */
    public String getIconUrl() {
        return null;
    }

    /** Runs the provider's sign-in for the service. */
    public Disposable signIn(Activity activity, Service service, final SignInCallback callback) {
        return provider.signIn(activity, service, false, null, new AuthProvider.ProviderCallback() {
            @Override
            public void onError(String message) {
                callback.onFailure();
            }

            @Override
            public void onSuccess(String authKey, boolean isNewUser) {
                callback.onSuccess(authKey);
            }
        });
    }
}
