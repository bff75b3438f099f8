/*
 * Image callback that places a loaded bitmap under the details view's image label and then tells
 * the view the image has loaded.
 */
package app.search2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.images.ImageCallback;
import app.transitions.ImageTransition;

public final class ArticleImageLoadCallback extends ImageCallback {
    public final ArticleDetailsView view;

    public ArticleImageLoadCallback(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public final void onResourceReady(Object resource, ImageTransition transition) {
        Bitmap bitmap = (Bitmap) resource;
        ArticleDetailsView view = this.view;
        // The fourth argument is the bottom drawable slot, so the image sits below the label; the
        // titleView's resources build the drawable.
        view.imageLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, new BitmapDrawable(view.titleView.getResources(), bitmap));
        // Clearing the text leaves only the drawable showing.
        view.imageLabel.setText(null);
        ArticleDetailsView.onImageLoaded(view);
    }
}
