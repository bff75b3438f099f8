package app.device;

import android.content.Context;

import javax.inject.Provider;

/**
 * Builds the DeviceIdentifier from the context that contextProvider hands out.
 */
public final class DeviceIdentifierFactory implements Provider<DeviceIdentifier> {

    public final Provider<?> contextProvider;

    public DeviceIdentifierFactory(Provider<?> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public final DeviceIdentifier get() {
        return new DeviceIdentifier((Context) contextProvider.get());
    }
}
