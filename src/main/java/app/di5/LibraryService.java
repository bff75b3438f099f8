package app.di5;

/**
 * Built by its factory for the core component; it holds what it is handed: proxyService, archiveLink.
 */
public final class LibraryService {
    public final Object proxyService;
    public final Object archiveLink;

    public LibraryService(Object proxyService, Object archiveLink) {
        this.proxyService = proxyService;
        this.archiveLink = archiveLink;
    }
}
