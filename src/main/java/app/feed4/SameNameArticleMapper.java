/*
 * Replaces any article whose display title equals the held article's title with the held article,
 * and returns every other article unchanged; the match is an exact String.equals.
 */
package app.feed4;

import app.article.Article;

import java.util.function.UnaryOperator;

public final class SameNameArticleMapper implements UnaryOperator {
    public final Article article;

    public SameNameArticleMapper(Article article) {
        this.article = article;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        Article articlesVar = (Article) obj;
        return articlesVar.getDisplayTitle().equals(this.article.title) ? this.article : articlesVar;
    }
}
