package app.device;

import android.content.Context;

import javax.inject.Provider;

/**
 * Builds the ReaderSettings from the context, the AppConfig and the DeviceIdentifier.
 */
public final class ReaderSettingsFactory implements Provider<ReaderSettings> {

    public final Provider<?> contextProvider;
    public final Provider<AppConfig> appConfigProvider;
    public final Provider<DeviceIdentifier> deviceIdentifierProvider;

    public ReaderSettingsFactory(Provider<?> contextProvider, Provider<AppConfig> appConfigProvider,
                                 Provider<DeviceIdentifier> deviceIdentifierProvider) {
        this.contextProvider = contextProvider;
        this.appConfigProvider = appConfigProvider;
        this.deviceIdentifierProvider = deviceIdentifierProvider;
    }

    @Override
    public final ReaderSettings get() {
        return new ReaderSettings((Context) contextProvider.get(), appConfigProvider.get(),
                deviceIdentifierProvider.get());
    }
}
