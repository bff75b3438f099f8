package app.catalogs;

/**
 * Built by its factory for the core component; it holds what it is handed: context, homeFeed.
 */
public final class BundleCatalogs {
    public final Object context;
    public final Object homeFeed;

    public BundleCatalogs(Object context, Object homeFeed) {
        this.context = context;
        this.homeFeed = homeFeed;
    }
}
