package app.di5;

/**
 * Built by its factory for the core component; it holds what it is handed: contentRepository, readerService, settings.
 */
public final class ArticleService {
    public final Object contentRepository;
    public final Object readerService;
    public final Object settings;

    public ArticleService(Object contentRepository, Object readerService, Object settings) {
        this.contentRepository = contentRepository;
        this.readerService = readerService;
        this.settings = settings;
    }
}
