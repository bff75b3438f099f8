/*
 * Article card holder that adds no behavior of its own.
 */
package app.articlepreview;

import android.view.View;

public final class PlaceholderViewHolder extends ArticleCardHolder {
    public static final int VIEW_TYPE = 0;

    public PlaceholderViewHolder(View view) {
        super(view);
    }
}
