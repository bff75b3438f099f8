/*
 * At the end of each article item element, copies the parser's collected caption and byline text
 * into the current article. It then appends the article to the parser's list, which is created on
 * first use.
 */
package app.article;

import android.sax.EndElementListener;

import java.util.ArrayList;

public final class ItemEndListener implements EndElementListener {

    public final Article2.ArticleParser builder;

    public ItemEndListener(final Article2.ArticleParser builder) {
        this.builder = builder;
    }

    @Override
    public final void end() {
        final Article2.ArticleParser builder = this.builder;

        Article2 article = builder.article;

        article.title = builder.caption.nonEmptyText();
        article.byline = builder.byline.nonEmptyText();

        if (null == builder.articles) {
            builder.articles = new ArrayList<>();
        }

        builder.articles.add(builder.article);

        // Cleared so text from this item does not carry into the next one.
        builder.caption.text = null;
        builder.byline.text = null;
    }
}
