/*
 * Image callback that places a loaded bitmap at the start of the details view's title label. When
 * there is no title label, it uses the title view instead. In both cases it then empties the title
 * view's text.
 */
package app.search2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.images.ImageCallback;
import app.transitions.ImageTransition;

public final class ThumbnailImageCallback extends ImageCallback {
    public final ArticleDetailsView view;

    public ThumbnailImageCallback(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public final void onResourceReady(Object imageResource, ImageTransition transition) {
        Bitmap bitmap = (Bitmap) imageResource;
        ArticleDetailsView view = this.view;
        TextView titleLabel = view.titleLabel;
        TextView titleView = view.titleView;
        // The drawable is built with the title view's resources even when it goes on titleLabel.
        if (titleLabel != null) {
            titleLabel.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(titleView.getResources(), bitmap), null, null,
                    null);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(titleView.getResources(), bitmap), null, null,
                    null);
        }
        // Runs in both branches, so the title view is emptied even when the image went on
        // titleLabel.
        titleView.setText("");
    }
}
