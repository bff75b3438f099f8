package app.articlepreview;

import android.view.View;

/**
 * Article card holder that adds nothing to its base class.
 */
public final class PlaceholderViewHolder2 extends ArticleCardHolder {
    public static final int VIEW_TYPE_PLACEHOLDER = 0;

    public PlaceholderViewHolder2(View root) {
        super(root);
    }
}
