/*
 * Sets a loaded bitmap on an interest cell only while the cell still holds the tag the image
 * request was made for.
 */
package app.publications.ui

import android.graphics.Bitmap
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestCell

class InterestCellImageCallback(private val cell: SearchResultsInterestCell, private val tag: Int) : (Bitmap) -> Unit {
    override fun invoke(image: Bitmap) {
        // A cell that has since been given another tag ignores the bitmap.
        if (cell.tag == tag) {
            cell.setBitmap(image)
        }
    }
}
