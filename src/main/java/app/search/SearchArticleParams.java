/*
 * Value object keying an article search by its ArticleLinkAction query and page size; equals and
 * hashCode both use exactly those two fields.
 */
package app.search;

import app.client.ArticleLinkAction;

public final class SearchArticleParams {
    public final int pageSize;
    public final ArticleLinkAction query;

    public SearchArticleParams(final ArticleLinkAction query, final int pageSize) {
        this.query = query;
        this.pageSize = pageSize;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this != o) {
            if (o instanceof SearchArticleParams) {
                final SearchArticleParams searchArticleParams = (SearchArticleParams) o;
                final ArticleLinkAction query = this.query;
                final ArticleLinkAction query2 = searchArticleParams.query;
                // The query on this side must not be null, since equals is called on it directly.
                return query.equals(query2) && this.pageSize == searchArticleParams.pageSize;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        final int hashCode = this.query.hashCode();
        // Worked example: query hash 1 and page size 20 give (20 + 31) * 31 - 906336856 =
        // -906335275.
        return (Integer.hashCode(this.pageSize) + hashCode * 31) * 31 - 906336856;
    }

    @Override
    public final String toString() {
        // viewType always prints as search; it is not a field.
        return "SearchArticleParams(params=" + this.query + ", pageSize=" + this.pageSize + ", viewType=" + "search" + ")";
    }
}
