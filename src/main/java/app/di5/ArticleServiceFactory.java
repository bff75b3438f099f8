package app.di5;

import javax.inject.Provider;

/**
 * Builds a new ArticleService on every get().
 */
public final class ArticleServiceFactory implements Provider<ArticleService> {
    public final Provider<?> contentRepositoryProvider;
    public final Provider<?> readerProvider;
    public final Provider<?> settingsProvider;

    public ArticleServiceFactory(Provider<?> contentRepositoryProvider, Provider<?> readerProvider, Provider<?> settingsProvider) {
        this.contentRepositoryProvider = contentRepositoryProvider;
        this.readerProvider = readerProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public ArticleService get() {
        return new ArticleService(contentRepositoryProvider.get(), readerProvider.get(), settingsProvider.get());
    }
}
