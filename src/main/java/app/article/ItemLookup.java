/*
 * Links to an article by UUID within a catalog article; each accessor resolves the link afresh
 * through the catalog's extraInfo map, keyed by the UUID's string form.
 */
package app.article;

import java.util.UUID;

public final class ItemLookup {

    public LayoutRect layout;

    public final Article catalog;
    public final UUID itemId;

    public ItemLookup(final Article catalog, final UUID itemId) {
        this.catalog = catalog;
        this.itemId = itemId;
    }

    /** The linked article (see find). */
    public final Article getArticle() {
        return find();
    }

    /** The article the link leads to (see find). */
    public final Article targetArticle() {
        return find();
    }

    /**
     * Returns null when the catalog or its extraInfo is null; otherwise returns whatever the map
     * holds for the UUID string.
     */
    public final Article find() {
        Article result = null;

        if (null != catalog) {
            IssueLayout issueLayout = catalog.extraInfo;
            if (null != issueLayout) {
                final String uuidKey = String.valueOf(itemId);
                result = issueLayout.articlesByUuid.get(uuidKey);
            }
        }

        return result;
    }
}
