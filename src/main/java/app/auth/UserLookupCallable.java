package app.auth;

import app.data.TextValue;

import java.util.concurrent.Callable;

public final class UserLookupCallable implements Callable {
    
    public final AuthorizationHandler owner;
    public final TextValue result;

    public UserLookupCallable(AuthorizationHandler owner, TextValue result) {
        this.owner = owner;
        this.result = result;
    }

    /**
     * owner.authCode and result.value are read when this runs, not when it is built.
     */
    @Override
    public final Object call() {
        return owner.requestFactory.requestService(owner.authCode, result.value);
    }
}
