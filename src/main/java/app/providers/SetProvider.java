package app.providers;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Provider;

/**
 * Builds a new set on each get(): the value of each single-value provider, then every element of
 * each collection provider's value.
 */
public final class SetProvider<T> implements Provider<Set<T>> {
    public static final int CAPACITY = 0;

    public final List<Provider<T>> individualProviders;
    public final List<Provider<Collection<T>>> collectionProviders;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public SetProvider(List individualProviders, List collectionProviders) {
        this.individualProviders = individualProviders;
        this.collectionProviders = collectionProviders;
    }

    @Override
    public Set<T> get() {
        Set<T> set = new LinkedHashSet<>();
        for (Provider<T> provider : individualProviders) {
            set.add(provider.get());
        }
        for (Provider<Collection<T>> provider : collectionProviders) {
            set.addAll(provider.get());
        }
        return set;
    }
}
