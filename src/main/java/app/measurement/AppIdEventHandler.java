/*
 * Picks load transitions and forwards measurement events, both through the service field, which
 * each method casts to its own type. resolveCache may fill a null service, while logEvent needs it
 * to already hold the host.
 */
package app.measurement;

import android.os.Bundle;
import android.text.TextUtils;

public final class AppIdEventHandler implements EventHandler, transition.TransitionSelector {
    public Object service;

    @Override
    public transition.ResourceTransition resolveCache(loading.LoadOrigin source, boolean isFirstResource) {
        // Memory-cache hits get no transition, whatever isFirstResource says.
        if (source == loading.LoadOrigin.MEMORY_CACHE) {
            return transition.NoneTransition.INSTANCE;
        }
        
        // The object is created on the first non-memory load, and that same instance is returned
        // on every later call.
        if ((com.google.android.gms.internal.icing.d_2)this.service == null) {
            this.service = new com.google.android.gms.internal.icing.d_2();
        }
        return (com.google.android.gms.internal.icing.d_2)this.service;
    }

    @Override
    public void logEvent(Bundle bundle, String appId) {
        boolean isEmpty = TextUtils.isEmpty(appId);
        AppMeasurementHost appMeasurementHost = (AppMeasurementHost) this.service;
        // TextUtils.isEmpty is also true for null, so a missing app id drops the event; the
        // warning is written only when components exist.
        if (isEmpty) {
            AppComponents appComponents = appMeasurementHost.components;
            if (appComponents != null) {
                AppLogger appLogger = appComponents.logger;
                AppComponents.checkInitialized(appLogger);
                appLogger.warn.log("AppId not known when logging event", "_err");
            }
            return;
        }
        appMeasurementHost.scheduler().post(new EventTask(this, appId, bundle, 1));
    }
    
}
