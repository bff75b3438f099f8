/*
 * Portrait cover cell that scales covers by height instead of width when the OEM flag for scaling
 * featured thumbnails to page height is set. Otherwise it uses CoverCell's width-based scaling.
 */
package app.publications

import android.graphics.Bitmap
import com.evsanor.pressreader.android.core.catalog.Publication2
import app.di5.AppContainer

class PortraitCoverCell(
    newspaper: Publication2,
    subscription: io.reactivex.disposables.CompositeDisposable,
    baseUrl: String,
    width: Int,
    height: Int,
    displayFeatured: Boolean,
    asyncPageDownload: Boolean
) : CoverCell(newspaper, subscription, baseUrl, width, height, displayFeatured, asyncPageDownload) {

    val useScaledCover = AppContainer.getInstance().appConfiguration.oemBuildParams.scaleFeaturedThumbnailHeightToPageHeight

    override fun scaleBitmap(bitmap: Bitmap): Bitmap {
        if (useScaledCover) {
            val ratio = requestedHeight / bitmap.height.toFloat()
            var finalWidth = (bitmap.width * ratio).toInt()
            var finalHeight = requestedHeight
            // Covers narrower than 70% of the cell are widened and their height grows in proportion
            val minWidth = (requestedWidth * 0.7).toInt()
            if (finalWidth < minWidth) {
                // Example: with a requested size of 200x300, a 100x600 bitmap gives ratio 0.5 and
                // width 50, below the minimum of 140, so the height becomes 300*140/50 = 840 and
                // the width 140; roundCorners then crops the height back to 300.
                finalHeight = (requestedHeight.toFloat() * minWidth / finalWidth).toInt()
                finalWidth = minWidth
            }
            return Bitmap.createScaledBitmap(
                bitmap,
                finalWidth,
                finalHeight,
                false
            ).let { roundCorners(it) }
        }
        return super.scaleBitmap(bitmap)
    }
}
