package app.device;

import android.content.Context;
import com.evsanor.pressreader.android.core.ServicesCache;
import javax.inject.Provider;

/**
 * Builds a new UserProfile on every get() from the values its providers give at that call.
 */
public final class UserProfileFactory implements Provider<UserProfile> {
    public final Provider<?> contextProvider;
    public final Provider<?> serviceManagerProvider;

    public UserProfileFactory(Provider<?> contextProvider, Provider<?> serviceManagerProvider) {
        this.contextProvider = contextProvider;
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override
    public UserProfile get() {
        return new UserProfile((Context) contextProvider.get(), (ServicesCache) serviceManagerProvider.get());
    }
}
