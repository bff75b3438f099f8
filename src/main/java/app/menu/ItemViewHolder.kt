/*
 * Looks up a menu row's image, title and count views, and hides the count and the secondary-icon
 * container when it is created. The no-argument constructor leaves every view null.
 */
package app.menu

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evsanor.pressreader.android.R

class ItemViewHolder {
    var imageView: Any? = null
    var titleView: Any? = null
    val countView: Any?

    constructor(view: View) {
        imageView = view.findViewById<ImageView>(com.facebook.R.id.image)

        val imageSecondaryView = view.findViewById<ImageView>(R.id.imageRight)
        val secondaryParent = view.findViewById<View>(R.id.imageRightParent)
        // The cast throws if the row has no title view.
        titleView = view.findViewById<View>(com.facebook.R.id.title) as TextView
        countView = view.findViewById<TextView>(R.id.count)
        if (countView != null) {
            (countView as View).visibility = View.GONE
        }
        if (secondaryParent != null) {
            secondaryParent.visibility = View.GONE
        }
    }

    constructor() {
        countView = null
    }
}
