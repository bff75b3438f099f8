package articlepreview;

import android.view.View;

import app.articlepreview.ArticleCardHolder;

/**
 * Article card in the compact home-feed layout; the card binding is the shared one.
 */
public final class CompactArticleViewHolder extends ArticleCardHolder {

    public CompactArticleViewHolder(View view) {
        super(view);
    }
}
