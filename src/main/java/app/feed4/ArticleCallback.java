/*
 * Single-method callback that receives one Article at a time.
 */
package app.feed4;

import app.article.Article;

public interface ArticleCallback {
    void onArticle(Article article);
}
