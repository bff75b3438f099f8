package app.device;

import android.content.Context;
import javax.inject.Provider;

/**
 * Builds a new DeviceProfile on every get() from the values its providers give at that call.
 */
public final class DeviceProfileFactory implements Provider<DeviceProfile> {
    public final Provider<?> contextProvider;
    public final Provider<?> appConfigProvider;
    public final Provider<?> userProfileProvider;

    public DeviceProfileFactory(Provider<?> contextProvider, Provider<?> appConfigProvider, Provider<?> userProfileProvider) {
        this.contextProvider = contextProvider;
        this.appConfigProvider = appConfigProvider;
        this.userProfileProvider = userProfileProvider;
    }

    @Override
    public DeviceProfile get() {
        return new DeviceProfile((Context) contextProvider.get(), (AppConfig) appConfigProvider.get(), (UserProfile) userProfileProvider.get());
    }
}
