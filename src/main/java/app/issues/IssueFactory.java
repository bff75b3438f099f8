package app.issues;

import javax.inject.Provider;

/**
 * Builds a new IssueSource on every get().
 */
public final class IssueFactory implements Provider<IssueSource> {
    public final Provider<?> appConfigProvider;
    public final Provider<?> readerProvider;
    public final Provider<?> preferenceProvider;
    public final Provider<?> serviceManagerProvider;

    public IssueFactory(Provider<?> appConfigProvider, Provider<?> readerProvider, Provider<?> preferenceProvider, Provider<?> serviceManagerProvider) {
        this.appConfigProvider = appConfigProvider;
        this.readerProvider = readerProvider;
        this.preferenceProvider = preferenceProvider;
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override
    public IssueSource get() {
        return new IssueSource(appConfigProvider.get(), readerProvider.get(), preferenceProvider.get(), serviceManagerProvider.get());
    }
}
