package app.files;

import android.content.Context;
import app.device.DeviceIdentifier;
import com.evsanor.pressreader.android.core.ServicesCache;
import javax.inject.Provider;

/**
 * Builds a new FileStore on every get() from the values its providers give at that call.
 */
public final class FileStoreFactory implements Provider<FileStore> {
    public final Provider<?> contextProvider;
    public final Provider<?> generalInfoProvider;
    public final Provider<?> serviceManagerProvider;

    public FileStoreFactory(Provider<?> contextProvider, Provider<?> generalInfoProvider, Provider<?> serviceManagerProvider) {
        this.contextProvider = contextProvider;
        this.generalInfoProvider = generalInfoProvider;
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override
    public FileStore get() {
        return new FileStore((Context) contextProvider.get(), (DeviceIdentifier) generalInfoProvider.get(), (ServicesCache) serviceManagerProvider.get());
    }
}
