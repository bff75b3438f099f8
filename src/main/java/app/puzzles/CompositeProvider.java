/*
 * Builds one of three view-model or repository objects on demand from two injected providers, with
 * the kind fixed at construction choosing which. Kind 0 yields a GameTitleDetailViewModel, kind 1
 * a ClientConfigRepository, and any other value a DalraVanProvider. Each get() call pulls fresh
 * values from both providers and returns a new instance, so nothing is cached here.
 */
package app.puzzles;

import android.content.ContextWrapper;

import app.dalravan.DalraVanProvider;
import app.feed.DalraVanDataSource;
import com.evsanor.pressreader.android.core.ServicesCache;
import app.repository.ClientConfigRepository;
import app.di5.ContextHolder;
import app.hotspot3.HotspotManager;
import app.puzzles.repository.PuzzlesRepository;
import app.ui2.ResourceStrings;

public final class CompositeProvider implements javax.inject.Provider {
    /**
     * Selects the branch in get(); the two-argument constructor always fixes it at 1.
     */
    public final int kind;
    public final javax.inject.Provider primary;
    public final javax.inject.Provider secondary;

    public CompositeProvider(javax.inject.Provider provider, javax.inject.Provider provider2, int i) {
        this.kind = i;
        this.primary = provider;
        this.secondary = provider2;
    }

    @Override // javax.inject.Provider
    public final Object get() {
        int i = this.kind;
        // secondary must give the ResourceStrings for kind 0, the ContextHolder for kind 1, and the
        // DalraVanDataSource (app.feed.ArticleFactory) otherwise.
        javax.inject.Provider provider = this.secondary;
        javax.inject.Provider provider2 = this.primary;
        switch (i) {
            case 0:
                // For kind 0 the primary provider must supply the PuzzlesRepository.
                PuzzlesRepository obj = (PuzzlesRepository) provider2.get();
                ResourceStrings obj2 = (ResourceStrings) provider.get();
                return new GameTitleDetailViewModel(obj, obj2);
            case 1:
                // Only the context field of the holder is used, so the repository keeps that
                // ContextWrapper and not the holder itself.
                Object holder = provider.get();
                ContextWrapper context = ((ContextHolder) holder).context;
                ServicesCache cache = (ServicesCache) provider2.get();
                return new ClientConfigRepository(context, cache);
            default:
                HotspotManager hotspotManager = (HotspotManager) provider2.get();
                DalraVanDataSource obj4 = (DalraVanDataSource) provider.get();
                return new DalraVanProvider(hotspotManager, obj4);
        }
    }

    /**
     * Takes its providers in the opposite order to the three-argument constructor: the first
     * argument becomes secondary (the ContextHolder) and the second becomes primary (the
     * ServicesCache).
     */
    public CompositeProvider(javax.inject.Provider instanceFactory, javax.inject.Provider provider) {
        this.kind = 1;
        this.secondary = instanceFactory;
        this.primary = provider;
    }
}
