/*
 * Cover cell that scales a cover to the requested width and rounds its corners. scaleBitmap sets
 * the width and keeps the height at least requestedHeight, then passes the result to roundCorners.
 * roundCorners crops it to requestedHeight from the top and masks it with a rounded rectangle.
 */
package app.publications

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.ui2.ServiceInfo as Newspaper
import app.di5.AppContainer
import app.library4.IssueOpenPrompt
import app.reader2.BookLicenseController
import app.catalog4.CatalogRepository

open class CoverCell(
    newspaper: Newspaper,
    subscription: io.reactivex.disposables.CompositeDisposable,
    baseUrl: String,
    width: Int,
    height: Int,
    displayFeatured: Boolean = false,
    asyncPageDownload: Boolean = false,
    fetchPictureHeader: Boolean = false,
    mode: NewspaperFilter.FilterMode = NewspaperFilter.FilterMode.All
) : IssueOpenPrompt(newspaper, subscription, baseUrl, width, height, displayFeatured, asyncPageDownload, fetchPictureHeader, mode) {

    /**
     * getDimension returns pixels, which are used directly as both corner radii.
     */
    val cornerRadius = AppContainer.getInstance().context.resources.getDimension(R.dimen.publications_cell_corner_radius)

    override fun scaleBitmap(bitmap: Bitmap): Bitmap {
        // Example: with a requested size of 200x300, a 400x800 bitmap gives height 400; a 400x500
        // bitmap gives 250, which is raised to 300 and so stretches the cover vertically.
        val scaledHeight = (requestedWidth / bitmap.width.toFloat() * bitmap.height).toInt()
        return Bitmap.createScaledBitmap(
            bitmap,
            requestedWidth,
            if (scaledHeight < requestedHeight) requestedHeight else scaledHeight,
            false
        ).let {
            roundCorners(it)
        }
    }

    fun roundCorners(bitmap: Bitmap): Bitmap {
        // Only the top requestedHeight rows are kept; shorter bitmaps keep their full height.
        val croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, if (bitmap.height > requestedHeight) requestedHeight else bitmap.height)
        val output = Bitmap.createBitmap(croppedBitmap.width, croppedBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, croppedBitmap.width, croppedBitmap.height)
        val rectF = RectF(rect)
        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)
        // SRC_IN keeps bitmap pixels only where the rounded rectangle was drawn, which leaves the
        // corners transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(croppedBitmap, rect, rect, paint)
        // Detaches the output bitmap from the canvas before it is returned.
        canvas.setBitmap(null)
        return output
    }

    /** The license controller that opens a book cell (book and hub cells set it); other cells have none. */
    open fun getLicenseController(): BookLicenseController? = null

    /** The catalog repository of a hub cell (hub cells set it); other cells have none. */
    open fun getCatalogRepository(): CatalogRepository? = null
}
