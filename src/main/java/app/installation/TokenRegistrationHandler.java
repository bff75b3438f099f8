/*
 * Turns registration callbacks into a TokenResult: a REGISTERED entry with a token that has not
 * expired becomes an InstallationTokenResult, and any reported exception fails the result.
 */
package app.installation;

import id.ResultCompleter;
import store.InstallationEntry;
import store.InstallationStore;

public final class TokenRegistrationHandler implements RegistrationStateListener {
    public final ResultCompleter<TokenResult> completer;
    public final TokenValidator validator;

    public TokenRegistrationHandler(TokenValidator validator2, ResultCompleter<TokenResult> completer2) {
        this.validator = validator2;
        this.completer = completer2;
    }

    @Override
    public final boolean onException(Exception exc) {
        // Every exception fails the result and is reported as handled.
        this.completer.setException(exc);
        return true;
    }

    @Override
    public final boolean onStateReached(InstallationEntry entry) {
        // An entry that is not registered, or whose token is missing or expiring according to
        // TokenValidator, leaves the result pending.
        if (entry.getRegistrationStatus() != InstallationStore.RegistrationStatus.REGISTERED || this.validator.isTokenDoesNotExistOrIsExpired(entry)) {
            return false;
        }
        String token = entry.authToken;
        if (token == null) {
            throw new NullPointerException("Null token");
        }
        this.completer.setResult(new InstallationTokenResult(entry.tokenExpiration, token, entry.tokenCreation));
        return true;
    }
}
