/*
 * Success step of loginWithService: stores the service in the handler and hides progress before
 * deciding whether to report.
 */
package app.auth;

import io.reactivex.functions.Consumer;
import com.evsanor.pressreader.android.core.Service;

public final class ServiceConsumer implements Consumer {

    public final AuthorizationHandler owner;
    public final boolean rememberMe;

    public ServiceConsumer(AuthorizationHandler owner, boolean rememberMe) {
        this.owner = owner;
        this.rememberMe = rememberMe;
    }

    @Override
    public final void accept(Object value) {
        Service service = (Service) value;

        owner.service = service;
        owner.hideProgress();

        // Only a registered user is reported, with rememberMe passed as isNewService. Otherwise
        // the listener hears nothing and loading keeps its value.
        if (owner.service.isRegisteredUser()) {
            owner.notifyListener(true, owner.service, rememberMe);
        }
    }
}
