/*
 * Identifies one rendered PDF page for Glide's caches. Equality rests on the page index, the
 * page's publication id and useCache, while the document source is carried along but not compared.
 */
package app.pdf3;

import app.article.Page;

import app.theme.ArticleTheme;

public final class PdfPageCacheKey {
    public final ArticleTheme documentSource;
    public final Page pageInfo;
    public final boolean useCache;

    public PdfPageCacheKey(ArticleTheme articleTheme, Page page, boolean useCache) {
        this.documentSource = articleTheme;
        this.pageInfo = page;
        this.useCache = useCache;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        // Keys match only when both pages have a non-null publication with the same id, the
        // indexes agree and useCache agrees. A key whose page has no publication matches no other
        // key.
        if (obj instanceof PdfPageCacheKey) {
            PdfPageCacheKey pdfPageCacheKey = (PdfPageCacheKey) obj;
            Page page = pdfPageCacheKey.pageInfo;
            Page page2 = this.pageInfo;
            if (page != null) {
                return page2.index == page.index && page2.publication != null && page.publication != null && page2.publication.id == page.publication.id && this.useCache == pdfPageCacheKey.useCache;
            }
            // When the other key's page is null, this call throws NullPointerException if this
            // key's page is null too, and otherwise the keys are unequal.
            page2.getClass();
            return false;
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // With a page hash of 0 and useCache true: ((527 * 31 + 2) * 961 + 1) * 31 = 486755180, to
        // which nothing else is added, as documentSource is not compared; int overflow wraps.
        int hash = (((this.pageInfo.hashCode() + 527) * 31 + 2) * 961 + (this.useCache ? 1 : 0)) * 31;
        return hash;
    }
}
