package app.inject;

import android.content.Context;
import app.device.DeviceIdentifier;
import app.storage.StorageManager;
import com.google.gson.Gson;
import javax.inject.Provider;
import app.factory3.InternalModule;

/**
 * Builds a new StorageManager on every get() from the values its providers give at that call.
 */
public final class StorageManagerFactory implements Provider<StorageManager> {
    public final InternalModule module;
    public final Provider<?> contextProvider;
    public final Provider<?> generalInfoProvider;
    public final Provider<?> gsonProvider;

    public StorageManagerFactory(InternalModule module, Provider<?> contextProvider, Provider<?> generalInfoProvider, Provider<?> gsonProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.generalInfoProvider = generalInfoProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public StorageManager get() {
        return new StorageManager((Context) contextProvider.get(), (DeviceIdentifier) generalInfoProvider.get(), (Gson) gsonProvider.get());
    }
}
