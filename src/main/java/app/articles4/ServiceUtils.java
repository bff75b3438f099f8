/*
 * Reports a service as idle when it has a registered user, or whenever the OEM build parameters or
 * app mode are enabled.
 */
package app.articles4;

import app.device.AppConfig;

import app.di5.AppContainer;

import com.evsanor.pressreader.android.core.Service;

public final class ServiceUtils {
    public static boolean isServiceIdle(Service service) {
        AppConfig settings = AppContainer.getInstance().getAppConfiguration();
        // A null service is allowed; the two configuration flags alone then decide.
        return (service != null && service.isRegisteredUser())
                || settings.oemBuildParams.enabled
                || settings.appMode.enabled;
    }

}
