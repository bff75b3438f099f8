package com.evsanor.pressreader.android.core;

import app.data.AccountApi;

/**
 * The signed-in user's profile and social profile, read again from the server after the device's
 * identity changed.
 */
public final class SocialSync {

    private SocialSync() {
    }

    /**
     * Reads the user's profile of the default service on the calling thread; AccountApi's mapping
     * stores it on the service and tells the listeners. A failure is only logged.
     */
    public static void sync() {
        Service service = ServiceRegistry.getDefaultService();
        if (service == null) {
            return;
        }
        try {
            AccountApi.getUserProfile(service).blockingGet();
        } catch (RuntimeException e) {
            logging.Logger.e(e);
        }
    }
}
