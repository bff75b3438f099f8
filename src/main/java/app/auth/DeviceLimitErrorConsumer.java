/*
 * Handles a failed loginWithService by passing the error to showError with a retry that repeats
 * the same call. The constructor's pin, deviceId, userName and isNew land in username,
 * clientNumber, fallbackUserName and rememberMe.
 */
package app.auth;

import io.reactivex.functions.Consumer;
import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException;

public final class DeviceLimitErrorConsumer implements Consumer {
    
    public final AuthorizationHandler owner;
	public final String username;
	public final String clientNumber;
	public final String fallbackUserName;
	public final String serviceName;
	public final boolean rememberMe;

	public DeviceLimitErrorConsumer(AuthorizationHandler owner, String pin, String deviceId, String userName, String serviceName, boolean isNew) {
		this.owner = owner;
		this.username = pin;
		this.clientNumber = deviceId;
		this.fallbackUserName = userName;
		this.serviceName = serviceName;
		this.rememberMe = isNew;
	}

    @Override
    public final void accept(Object value) {
        Throwable caught = (Throwable) value;
        // Only a device-limit error carries the extras that the manage-devices dialog reads, so
        // the pin held in username goes there under "username".
        if (caught instanceof DeviceLimitException) {
            ((DeviceLimitException) caught).extras.putString("username", username);
        }
        owner.showError(caught, new AuthRetryRunnable(owner, username, clientNumber, fallbackUserName, serviceName, rememberMe));
    }
}
