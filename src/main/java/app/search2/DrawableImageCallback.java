/*
 * Puts a loaded image at the start of the article page's title, on titleLabel when the page has
 * one and otherwise on titleView, then blanks titleView's text.
 */
package app.search2;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.images.ImageCallbackBase;
import app.transitions.ImageTransition;

/**
 * Same placement as ThumbnailImageCallback, but for a ready Drawable.
 */
public final class DrawableImageCallback extends ImageCallbackBase {
    public final ArticleDetailsView view;

    public DrawableImageCallback(ArticleDetailsView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onResourceReady(Object imageResource, ImageTransition transition) {
        // The resource must be a Drawable, or the cast throws ClassCastException.
        Drawable drawable = (Drawable) imageResource;
        ArticleDetailsView view = this.view;
        TextView titleLabel = view.titleLabel;
        TextView titleView = view.titleView;
        // When titleLabel is null, titleView must be non-null or the call below throws.
        if (titleLabel != null) {
            // Only the left slot gets the image; the nulls remove any top, right or bottom
            // drawable.
            titleLabel.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        // titleView's text is cleared in both branches, including when the label received the
        // image.
        titleView.setText(null);
    }

    /**
     * The placeholder is ignored, so a cleared load leaves the last image on the title.
     */
    @Override
    public final void onLoadCleared(Drawable placeholder) {}
}
