package typography

import android.view.View
import app.callbacks4.FontSizeSheetDialog

/**
 * The font button of an article's tools row: opens the font size sheet over the row's context.
 */
class FontClickListener(val kind: Int, val target: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        FontSizeSheetDialog(target.context).show()
    }
}
