/*
 * Glide callback that adjusts a thumbnail's views once its bitmap has loaded. Unless the thumbnail
 * has an explicit size, the image view switches to wrap its content, and the title and subtitle
 * views are hidden. A failed load changes nothing here.
 */
package listeners;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.GlideException;
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;

public final class ThumbnailLoadListener implements RequestListener<Bitmap> {

    public final ImageView imageView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final ThumbnailView thumbnailView;

    public ThumbnailLoadListener(
            ThumbnailView thumbnailView,
            ImageView imageView,
            TextView titleView,
            TextView subtitleView
    ) {
        this.thumbnailView = thumbnailView;
        this.imageView = imageView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // False lets Glide go on with its normal failure handling, such as showing the request's
        // error drawable.
        return false;
    }

    @Override
    public final boolean onResourceReady(Bitmap o, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        var bitmap = o;

        // Without an explicit size the image view takes the bitmap's own dimensions instead of its
        // laid-out ones.
        if (!thumbnailView.getThumbnailSizeExplicit()) {
            imageView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // The text views are hidden only when an image arrives; after a failure they stay visible.
        titleView.setVisibility(View.GONE);
        subtitleView.setVisibility(View.GONE);
        // False leaves Glide to put the bitmap into the target itself.
        return false;
    }

}
