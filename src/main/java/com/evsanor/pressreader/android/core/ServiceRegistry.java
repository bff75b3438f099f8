package com.evsanor.pressreader.android.core;

import java.util.ArrayList;
import java.util.List;

import app.di5.AppContainer;

/**
 * Static access to the signed-in services for the library, order and account screens; the services themselves are
 * kept by the app's {@link ServicesCache}.
 */
public final class ServiceRegistry {

    private ServiceRegistry() {
    }

    private static ServicesCache cache() {
        return AppContainer.getInstance().getCoreServiceManager();
    }

    public static List<Service> getServices() {
        return cache().getAllServices();
    }

    public static List<Service> getAll() {
        return cache().getAllServices();
    }

    /** The services whose servers the splash and profile requests go to. */
    public static List<Service> getServers() {
        return cache().getAllServices();
    }

    public static int getServiceCount() {
        return cache().getAllServices().size();
    }

    public static int count() {
        return getServiceCount();
    }

    public static Service getActiveService() {
        return cache().getActiveService();
    }

    public static Service getCurrentService() {
        return cache().getActiveService();
    }

    public static Service getCurrent() {
        return cache().getActiveService();
    }

    public static Service getService() {
        return cache().getActiveService();
    }

    /** The id of the active service, 0 while none is active (then no service matches it). */
    public static long getActiveServiceId() {
        Service service = cache().getActiveService();
        return service != null ? service.getId() : 0L;
    }

    public static Service getService(long id) {
        return cache().getServiceById(id);
    }

    public static Service getService(String name) {
        return cache().getServiceByKey(name);
    }

    public static Service findService(String name) {
        return cache().getServiceByKey(name);
    }

    public static Service getDefaultService() {
        return cache().getDefaultService();
    }

    /** The service added last (the highest id), as after creating an account. */
    public static Service getCreatedService() {
        return cache().getLatestService();
    }

    /** True when the list still holds exactly the services that are signed in now. */
    public static boolean isValid(List<Service> services) {
        return services != null && services.equals(getServices());
    }

    /** Signs out of every service. */
    public static void clearServices() {
        for (Service service : new ArrayList<>(cache().getAllServices())) {
            cache().removeService(service.getName(), true);
        }
    }
}
