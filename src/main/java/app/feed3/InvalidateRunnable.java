/*
 * Runnable that refreshes a view, either a radio page preview or an article card. The int given to
 * the constructor chooses the branch, and the object is cast to the type that branch expects.
 */
package app.feed3;

import android.view.View;

import app.articlepreview.ArticleCardHolder;
import app.articlepreview.ArticlePreviewViewHolder;

import com.evsanor.pressreader.android.radio.ui.widget.HomeFeedRadioPagePreview;

public final class InvalidateRunnable implements Runnable {
    public final int type;
    public final Object element;

    public InvalidateRunnable(int i, Object obj) {
        this.type = i;
        this.element = obj;
    }

    // Type 0 refreshes a radio page preview; any other type re-lays out an article card's views.
    @Override
    public final void run() {
        Object element = this.element;
        switch (type) {
            case 0: {
                ((HomeFeedRadioPagePreview) element).updateFog();
                return;
            }
            default: {
                ArticleCardHolder holder = (ArticlePreviewViewHolder) element;
                holder.title.invalidate();
                holder.title.requestLayout();
                View description = holder.description;
                if (description != null) {
                    description.invalidate();
                }
                if (description != null) {
                    description.requestLayout();
                }
                View articleImage = holder.articleImage;
                if (articleImage != null) {
                    articleImage.invalidate();
                }
                if (articleImage != null) {
                    articleImage.requestLayout();
                }
                View imageBadge = holder.imageBadge;
                if (imageBadge != null) {
                    imageBadge.invalidate();
                }
                if (imageBadge != null) {
                    imageBadge.requestLayout();
                }
                return;
            }
        }
    }
}
