/*
 * A newspaper item view that expects its cover to be an ImageLoader.ImageRequest. It widens the
 * data area for supplements outside list mode and loads the cover through the loader. It shows the
 * free and favorite icons only when the item itself is free or a favorite, and tints locked items.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.evsanor.pressreader.android.core.graphics.ImageLoader;

public class LocalStoreNewspaperView extends NewspaperItemView {

    public LocalStoreNewspaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Rect getDataRect() {
        Rect rect = super.getDataRect();
        // Widens the right edge by titleMargin for supplements outside list mode; viewMode must
        // not be null.
        if (this.showSupplement && !this.viewMode.equals(LocalStoreAdapterItems.ViewModeType.List)) {
            rect.right += titleMargin;
        }
        return rect;
    }

    @Override
    public final void requestCover(ImageLoader loader, ImageLoader.CoverImageInfo cover) {
        // The cover must be an ImageLoader.ImageRequest or this cast throws.
        loader.load(this, (ImageLoader.ImageRequest) cover);
    }

    @Override
    protected final boolean isFreeIconShown() {
        // The icon needs both the base condition and the item being free.
        return super.isFreeIconShown() && ((ImageLoader.ImageRequest) this.coverImage).item.isFree();
    }

    @Override
    protected final boolean isFavoriteShown() {
        return super.isFavoriteShown() && ((ImageLoader.ImageRequest) this.coverImage).item.isFavorite();
    }

    @Override
    public final void drawBadges(Canvas canvas, Rect dataRect) {
        // This does not call the base drawBadges, so the tint over the data area for locked items
        // is the only badge drawn.
        if (((ImageLoader.ImageRequest) this.coverImage).item.isLocked) {
            canvas.drawRect(dataRect, this.tintPaint);
        }
    }
}
