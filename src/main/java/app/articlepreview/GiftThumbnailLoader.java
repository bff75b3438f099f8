/*
 * Thumbnail parameters for a gift's newspaper that always load at width 80, measured against the
 * gift card's own view.
 */
package app.articlepreview;

import android.view.View;

import app.imageloader.IssueThumbnailParams;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

public final class GiftThumbnailLoader extends IssueThumbnailParams {

    public final GiftViewHolder holder;

    public GiftThumbnailLoader(GiftViewHolder holder, NewspaperInfo info) {
        super(info);
        this.holder = holder;
    }

    @Override
    public final com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> loadThumbnail(View view) {
        // The view argument is ignored; the request is tied to the holder's itemView instead.
        return super.loadThumbnailWithWidth(80, this.holder.itemView);
    }
}
