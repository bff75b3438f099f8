/*
 * Dependency provider that creates a new CatalogueStorage from the module's context and a Gson
 * instance.
 */
package catalog3;

import app.di5.ContextHolder;
import javax.inject.Provider;
import app.modules.ContextModule;
import com.google.gson.Gson;

public final class ServiceProvider implements Provider {
    public final ContextModule contextProvider;
    public final Provider<Gson> gsonProvider;

    public ServiceProvider(ContextModule module, Provider serviceProvider) {
        this.contextProvider = module;
        this.gsonProvider = serviceProvider;
    }

    /**
     * Each call builds a new storage object and asks the Gson provider for an instance again.
     */
    public Object get() {
        return new CatalogueStorage(this.contextProvider.holder.context, this.gsonProvider.get());
    }
}
