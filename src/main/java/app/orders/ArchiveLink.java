package app.orders;

/**
 * Built by its factory for the core component; it holds what it is handed: archiveService, shareLink.
 */
public final class ArchiveLink {
    public final Object archiveService;
    public final Object shareLink;

    public ArchiveLink(Object archiveService, Object shareLink) {
        this.archiveService = archiveService;
        this.shareLink = shareLink;
    }
}
