package app.client;

import android.content.Context;
import android.os.Bundle;

import app.callbacks.SignInCallbackBinder;
import app.common.ClientOptions;
import app.handlers.MainThreadHandler;
import app.signin.SignInClientFactory;
import app.signin.SignInFactories;
import app.signin.SignInSession;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.signin.internal.zak;

import java.util.Set;

/**
 * signInClient and apiManager are not set by the constructor; every callback dereferences them
 * unchecked, so they must be assigned first.
 */
public final class SignInCoordinator extends SignInCallbackBinder implements GoogleApiClient.a_2, GoogleApiClient.b_2 {
    public static final SignInClientFactory DEFAULT_FACTORY = SignInFactories.DEFAULT;
    public SignInSession signInClient;
    public final Context context;
    public final Set scopes;
    public final MainThreadHandler handler;
    public final SignInClientFactory factory;
    public final ClientOptions options;
    public ApiClientListener apiManager;

    public SignInCoordinator(Context context, MainThreadHandler handler, ClientOptions options) {
        this.context = context;
        this.handler = handler;
        this.options = options;
        this.scopes = options.scopes;
        // The factory is fixed to DEFAULT_FACTORY regardless of options.
        this.factory = DEFAULT_FACTORY;
    }

    /**
     * Starts the sign-in client with this coordinator as its callback.
     */
    @Override
    public final void T1(Bundle bundle) {
        signInClient.start(this);
    }

    /**
     * Forwards a suspension to the client's state holder, failing it instead while it is
     * still waiting for sign-in.
     *
     * @param cause The reason for the disconnection.
     */
    @Override
    public final void q(int cause) {
        // With no state holder registered for apiKey, the suspension is dropped.
        StateHolder stateHolder = (StateHolder) apiManager.manager.clients.get(apiManager.apiKey);
        if (stateHolder != null) {
            if (stateHolder.signInPending) {
                stateHolder.handleConnectionFailure(new ConnectionResult(17, null, null));
            } else {
                stateHolder.handleSuspension(cause);
            }
        }
    }

    /**
     * Reports a failed connection to the API listener.
     */
    @Override
    public final void u(ConnectionResult result) {
        // Unlike q, this reports without checking whether sign-in is pending.
        apiManager.handleFailure(result);
    }

    /**
     * Handles the sign-in result on the handler's thread.
     */
    @Override
    public final void onSignInResult(zak resultData) {
        // Type 0 selects the sign-in branch of DispatchTask.run, which also disconnects
        // signInClient.
        DispatchTask task = new DispatchTask(0, this, resultData);
        handler.post(task);
    }
}
