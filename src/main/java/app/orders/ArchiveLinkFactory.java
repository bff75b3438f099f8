package app.orders;

import javax.inject.Provider;

/**
 * Builds a new ArchiveLink on every get().
 */
public final class ArchiveLinkFactory implements Provider<ArchiveLink> {
    public final Provider<?> archiveProvider;
    public final Provider<?> shareLinkProvider;

    public ArchiveLinkFactory(Provider<?> archiveProvider, Provider<?> shareLinkProvider) {
        this.archiveProvider = archiveProvider;
        this.shareLinkProvider = shareLinkProvider;
    }

    @Override
    public ArchiveLink get() {
        return new ArchiveLink(archiveProvider.get(), shareLinkProvider.get());
    }
}
