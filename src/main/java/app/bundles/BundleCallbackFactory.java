/*
 * Provider that builds a new BundleSyncManager on each get(), from the context in the context
 * module's holder and the cache the repository provider returns at that moment.
 */
package app.bundles;

import android.content.ContextWrapper;

import app.di5.ContextHolder;
import javax.inject.Provider;
import app.modules.ContextModule;
import app.repository.ServiceResultCache;

import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager;

public final class BundleCallbackFactory implements Provider {
    
    public final ContextModule contextProvider;
    public final Provider<ServiceResultCache> repositoryProvider;

    @Override
    public final Object get() {
        // The holder is read at get() time, not at construction, so its context must be set before
        // the first get().
        ContextHolder holder = contextProvider.holder;
        ContextWrapper context = holder.context;
        ServiceResultCache repository = repositoryProvider.get();
        return new BundleSyncManager(context, repository);
    }

    public BundleCallbackFactory(ContextModule contextProvider, Provider repositoryProvider) {
        super();
        this.contextProvider = contextProvider;
        this.repositoryProvider = repositoryProvider;
    }
    
}
