package app.remote;

import app.database.PreferenceStore;
import javax.inject.Provider;

/**
 * Builds a new PreferenceStore holder on every get().
 */
public final class PreferenceStoreFactory implements Provider<PreferenceStore> {
    public final Object module;
    public final Provider<?> contextProvider;

    public PreferenceStoreFactory(Object module, Provider<?> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public PreferenceStore get() {
        return new PreferenceStore(contextProvider.get());
    }
}
