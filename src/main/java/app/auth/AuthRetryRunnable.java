/*
 * Replays a loginWithService call as an RxJava Action. The fields hold its arguments, and run
 * passes them back in loginWithService's order: username as pin, clientNumber as deviceId,
 * activationNumber as userName and rememberMe as isNewService. showError runs it from the
 * connection-error dialog's retry button.
 */
package app.auth;


public final class AuthRetryRunnable implements io.reactivex.functions.Action {
    
    public final AuthorizationHandler owner;
	public final String username;
	public final String clientNumber;
	public final String activationNumber;
	public final String serviceName;
	public final boolean rememberMe;

	public AuthRetryRunnable(AuthorizationHandler owner, String username, String clientNumber, String activationNumber, String serviceName, boolean rememberMe) {
		this.owner = owner;
		this.username = username;
		this.clientNumber = clientNumber;
		this.activationNumber = activationNumber;
		this.serviceName = serviceName;
		this.rememberMe = rememberMe;
	}

    @Override
    public final void run() {
        owner.loginWithService(username, clientNumber, activationNumber, rememberMe, serviceName);
    }
}
