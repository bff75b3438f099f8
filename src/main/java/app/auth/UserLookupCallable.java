package app.auth;

import app.data.StatusHolder;

import java.util.concurrent.Callable;

public final class UserLookupCallable implements Callable {
    
    public final AuthorizationHandler owner;
    public final StatusHolder result;

    public UserLookupCallable(AuthorizationHandler owner, StatusHolder result) {
        this.owner = owner;
        this.result = result;
    }

    /**
     * owner.authCode and result.name are read when this runs, not when it is built.
     */
    @Override
    public final Object call() throws Exception {
        return owner.requestFactory.requestService(owner.authCode, result.name);
    }
}
