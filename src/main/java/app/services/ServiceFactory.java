package app.services;

import app.di5.AppContainer;
import com.evsanor.pressreader.android.core.Service;

/**
 * The default service, for callers that have no service of their own (a library item without a
 * service name, the masthead requests).
 */
public final class ServiceFactory {
    private ServiceFactory() {
    }

    public static Service defaultService() {
        return AppContainer.getInstance().getCoreServiceManager().getDefaultService();
    }

    /** The service the masthead requests are sent to: the default service. */
    public static Service getServicesClient() {
        return defaultService();
    }
}
