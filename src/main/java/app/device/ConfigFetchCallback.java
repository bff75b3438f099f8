/*
 * Two-argument callback taking a config map and an error. A non-empty map marks the owning
 * ServiceConfigManager enabled and pushes a new AppConfig into its servicesSubject, and a non-null
 * error is logged; both can happen in one call.
 */
package app.device;

import app.config2.AppConfig;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import logging.Logger;

import java.util.Map;

public final class ConfigFetchCallback implements Function2 {

    public final ServiceConfigManager owner;

    public ConfigFetchCallback(ServiceConfigManager owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object dataArg, Object errorArg) {
        Map data = (Map) dataArg;
        Throwable error = (Throwable) errorArg;
        // A null or empty map leaves the owner untouched, so an error-only call changes no state.
        if (data != null && !data.isEmpty()) {
            owner.enabled = true;
            owner.servicesSubject.offer(new AppConfig(data));
        }

        if (error != null) {
            Logger.INSTANCE.log("RCU FAILED");
            Logger.INSTANCE.logError(error);
        }

        return Unit.INSTANCE;
    }
}
