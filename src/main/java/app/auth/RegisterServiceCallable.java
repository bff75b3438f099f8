/*
 * Callable that registers a named service for the handler's account. It first deauthorizes the
 * given old service. Then, under the manager's lock, it looks up the name and returns that service
 * if it is already authorized. Otherwise it sends a universal-register request as a registered
 * user and returns the result of register. The request's XML body carries the name, the
 * credentials, a resend-issues flag of 0, and the advertising and vendor ids.
 */
package app.auth;

import app.data.ApiRequest;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException;

import java.util.concurrent.Callable;

public final class RegisterServiceCallable implements Callable {
    public final AuthorizationHandler controller;
    public final Service service;
    public final String name;
    public final String email;
    public final String password;
    public final String token;

    public RegisterServiceCallable(AuthorizationHandler authorizationHandler, Service service, String str, String str2, String str3, String str4) {
        this.controller = authorizationHandler;
        this.service = service;
        this.name = str;
        this.email = str2;
        this.password = str3;
        this.token = str4;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws InvalidResponseException {
        AuthorizationHandler authorizationHandler = this.controller;
        Service service = this.service;
        String name = this.name;
        String email = this.email;
        String password = this.password;
        String token = this.token;
        // A null service skips deauthorization.
        if (service != null) {
            authorizationHandler.requestFactory.deauthorize(service, false);
        }
        AuthorizationManager requestFactory = authorizationHandler.requestFactory;
        String accountId = authorizationHandler.accountId;
        Service registeredService;
        // The lookup and the register call both run while holding getLock(), so no other holder of
        // that lock can register between them.
        synchronized (requestFactory.getLock()) {
            registeredService = requestFactory.getServiceManager().findServiceByName(name);
            if (registeredService == null || !registeredService.isAuthorized()) {
                // Only ampersands in the name are escaped. For example, "A&B" is sent as
                // "A&amp;B".
                String request = "<service-name>" + name.replace("&", "&amp;") + "</service-name>" + requestFactory.buildCredentials(email, password, token, "")
                        + "<resend-issues>0</resend-issues>";
                // The advertising and vendor ids are inserted as returned, with no escaping.
                String withAdvertisingId = request + "<advertising-id>" + requestFactory.getDeviceInfo().getAdvertisingId() + "</advertising-id>";
                String body = withAdvertisingId + "<vendor-id>" + requestFactory.getDeviceInfo().getVendorId() + "</vendor-id>";
                ApiRequest apiRequest = new ApiRequest("universal-register", false);
                // The body is carried in fallbackContent, and the request is marked not cacheable.
                apiRequest.cacheable = false;
                apiRequest.fallbackContent = body;
                return requestFactory.register(accountId, token, apiRequest, Service.AccountType.RegisteredUser);
            }
        }
        return registeredService;
    }
}
