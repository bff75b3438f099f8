package com.evsanor.pressreader.android.core;

/**
 * The name the navigation bar and profile menu use for the static service lookups of {@link ServiceRegistry}, and the
 * listener they register on the app's {@link ServicesCache}.
 */
public final class ServiceRegistry2 {

    private ServiceRegistry2() {
    }

    /** Told when the signed-in services or their profile change. */
    public interface ServiceListener {
        default void onProfileChanged() {
        }

        /** A service's connection state changed (the listener redraws what depends on it). */
        default void onConnectionStateChanged() {
        }
    }

    public static Service getActiveService() {
        return ServiceRegistry.getActiveService();
    }

    public static Service getCurrentService() {
        return ServiceRegistry.getCurrentService();
    }
}
