/*
 * Sets a loaded bitmap on a cell only while the cell still carries the tag captured when the load
 * began.
 */
package onboarding

import android.graphics.Bitmap
import com.evsanor.pressreader.android.onboarding.view.InterestCell

class BitmapCallback(
    val cell: InterestCell,
    val tag: Int
) : (Bitmap) -> Unit {
    override fun invoke(image: Bitmap) {
        if (cell.tag == tag) {
            cell.setBitmap(image)
        }
    }
}
