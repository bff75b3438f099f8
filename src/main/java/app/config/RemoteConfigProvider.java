/*
 * Provider whose get() builds one of two objects, chosen by the constructor used: the no-argument
 * constructor sets mode 0, and each get() returns a new LibraryItemStatusResolver over a fresh
 * StateHolder(0); the ContextModule constructor sets mode 1, and get() returns the
 * RemoteConfigManager singleton.
 */
package app.config;

import com.google.firebase.perf.config.RemoteConfigManager;

import app.factory2.StateHolder;
import javax.inject.Provider;
import app.modules.ContextModule;

public final class RemoteConfigProvider implements Provider {

    // Selects which object get() creates
    public final int mode;

    public RemoteConfigProvider() {
        mode = 0;
    }

    @Override
    public final Object get() {
        switch (mode) {
            case 0: {
                StateHolder stateHolder = new StateHolder(0);
                return new LibraryItemStatusResolver(stateHolder);
            }
            default: {
                RemoteConfigManager instance = RemoteConfigManager.getInstance();
                // A null singleton throws NullPointerException with this message instead of being
                // returned.
                dagger.internal.Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
                return instance;
            }
        }
    }

    public RemoteConfigProvider(ContextModule module) {
        mode = 1;
    }

}
