/*
 * Receives the token from the Twitter sign-in as a Kotlin Function1 and forwards it to the
 * backend. A null token reports a localized authorization error to the callback. Otherwise the
 * token and secret are joined and passed to BaseAuthProvider.authorize, together with the
 * provider's id, the signup action, the link flag and the callback. invoke returns null in both
 * cases.
 */
package app.auth2;

import android.app.Activity;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;

import app.repository.ClientConfigRepository;

import auth.AuthProvider.ProviderCallback;

import kotlin.jvm.functions.Function1;

import twitter4j.auth.AccessToken;

/**
 * Typed Object to Object so the helper can call it as a plain function; the argument is cast to
 * AccessToken, so any other non-null type throws ClassCastException.
 */
public final class TwitterTokenCallback implements Function1<Object, Object> {
    public final boolean linkAccount;
    public final com.evsanor.pressreader.android.core.Service service;
    public final Activity activity;
    public final ProviderCallback callback;

    public final TwitterAuthProvider provider;

    /**
     * Captures everything the later token step needs at the moment signIn starts the flow.
     */
    public TwitterTokenCallback(TwitterAuthProvider provider, Service service, boolean linkAccount, ProviderCallback callback, Activity activity) {
        this.provider = provider;
        this.service = service;
        this.linkAccount = linkAccount;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object o) {
        AccessToken accessToken = (AccessToken) o;
        final ProviderCallback callback = this.callback;
        if (accessToken == null) {
            callback.onError(activity.getString(R.string.error_user_authorization));
            return null;
        }
        // token and secret are sent as one value separated by '$'
        StringBuilder sb = new StringBuilder();
        // For example, token "abc" with secret "xyz" becomes "abc$xyz".
        sb.append(accessToken.getToken());
        sb.append('$');
        sb.append(accessToken.getTokenSecret());

        // The action is always signup, even when linkAccount is true; linking is passed as the
        // separate flag.
        ClientConfigRepository.AccountAction action = ClientConfigRepository.AccountAction.signup;
        com.evsanor.pressreader.android.core.Service service = this.service;
        BaseAuthProvider.authorize(service, provider.getId(), sb.toString(), action, linkAccount, callback);
        return null;
    }
}
