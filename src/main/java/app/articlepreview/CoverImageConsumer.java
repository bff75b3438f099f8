/*
 * Receives a thumbnail base URL and starts the Glide loads that fill a NewspaperViewHolder's
 * cover. Both the measuring load and the display load are stored on the holder as targets, so the
 * holder can cancel them later. When the holder has no cover bounds yet, one extra tiny load goes
 * to CoverTarget so the cover's aspect ratio can be learned. The main load goes to
 * ForegroundTarget, with a small low-resolution preview request attached only in that same case.
 */
package app.articlepreview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.imageloader.ImageSizes;
import app.imageloader.IssueThumbnailParams;
import app.thumbnail.GlideAppModule;
import app.thumbnail.ThumbnailItem;



public final class CoverImageConsumer implements io.reactivex.functions.Consumer {

    public final NewspaperViewHolder holder;
    public final Context context;

    /**
     * Base thumbnail options with the full display size; they are cloned before any size change,
     * so this instance keeps its size across calls.
     */
    public final IssueThumbnailParams imageOptions;
    /**
     * Passed to ForegroundTarget to choose between an animated and an instant switch of the
     * drawable.
     */
    public final boolean animate;

    public CoverImageConsumer(NewspaperViewHolder newspaperViewHolder, Context context, IssueThumbnailParams issueThumbnailParams, boolean z) {
        this.holder = newspaperViewHolder;
        this.context = context;
        this.imageOptions = issueThumbnailParams;
        this.animate = z;
    }

    @Override
    public final void accept(Object obj) {
        ThumbnailItem thumbnailItem;
        String url = (String) obj;
        NewspaperViewHolder newspaperViewHolder = this.holder;
        newspaperViewHolder.getClass();
        // An empty or null URL leaves the current cover and targets untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Cancels a measuring load still pending from an earlier URL, so its result cannot
        // overwrite the bounds for this one.
        GlideAppModule.clearGlideTarget(this.context, newspaperViewHolder.coverTarget);
        newspaperViewHolder.coverTarget = null;
        // Without known cover bounds, load a tiny copy first to measure the cover, and a small one as thumbnail.
        if (newspaperViewHolder.bounds.width() == 0) {
            IssueThumbnailParams params = (IssueThumbnailParams) this.imageOptions.clone();
            // A snapped height of 1 is enough for the intrinsic width and height that CoverTarget
            // copies into the bounds.
            params.size = ImageSizes.snapHeight(1);
            com.bumptech.glide.RequestBuilder<Drawable> glideRequest = com.bumptech.glide.Glide.with(this.context).load(ThumbnailItem.create(url, params.buildThumbnailQuery()));
            CoverTarget newspaperCoverHeightTarget = new CoverTarget(newspaperViewHolder);
            glideRequest.into(newspaperCoverHeightTarget);
            newspaperViewHolder.coverTarget = newspaperCoverHeightTarget;
            // The same cloned params are reused for the preview request; only the size changes, to
            // a snapped height of 80.
            params.size = ImageSizes.snapHeight(80);
            thumbnailItem = ThumbnailItem.create(url, params.buildThumbnailQuery());
        } else {
            // With known bounds there is no preview, so the thumbnail request below is built for a
            // null model.
            thumbnailItem = null;
        }
        com.bumptech.glide.RequestBuilder<Drawable> glideRequest = com.bumptech.glide.Glide.with(this.context).load(ThumbnailItem.create(url, this.imageOptions.buildThumbnailQuery())).thumbnail(com.bumptech.glide.Glide.with(this.context).load(thumbnailItem));
        ForegroundTarget newspaperBackgroundImageTarget = new ForegroundTarget(newspaperViewHolder, this.animate);
        glideRequest.into(newspaperBackgroundImageTarget);
        // The holder keeps this target so bind() or the next loadCover can clear it before a new
        // load starts.
        newspaperViewHolder.foregroundTarget = newspaperBackgroundImageTarget;
    }
}
