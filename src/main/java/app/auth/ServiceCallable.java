/*
 * Callable that registers the device as a service for the handler's account. It deauthorizes the
 * given service first if there is one. It then calls registerDeviceService with the account id,
 * the device name from settings and the two captured strings, and returns the result.
 */
package app.auth;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException;

import java.util.concurrent.Callable;

public final class ServiceCallable implements Callable {
    public final AuthorizationHandler controller;
    public final Service service;
    public final String first;
    public final String second;

    public ServiceCallable(AuthorizationHandler authorizationHandler, Service service, String first, String second) {
        this.controller = authorizationHandler;
        this.service = service;
        this.first = first;
        this.second = second;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws InvalidResponseException {
        AuthorizationHandler authorizationHandler = this.controller;
        Service service = this.service;
        // A null service skips the deauthorize step. The false argument is passed unchanged, as it
        // is in RegisterServiceCallable.
        if (service != null) {
            authorizationHandler.requestFactory.deauthorize(service, false);
        }
        return authorizationHandler.requestFactory.registerDeviceService(authorizationHandler.accountId, authorizationHandler.settings.deviceName, this.first, this.second);
    }
}
