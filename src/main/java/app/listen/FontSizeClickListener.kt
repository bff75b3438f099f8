package app.listen

import app.callbacks4.FontSizeSheetDialog
import app.search2.ArticleOptionsPopup

/**
 * The font size item of the article options popup (kind 25): the popup closes and the text size
 * sheet opens in the popup's themed context.
 */
class FontSizeClickListener(@JvmField val kind: Int, @JvmField val target: Any) : () -> Any? {
    override fun invoke(): Any? {
        val popup = target as ArticleOptionsPopup
        popup.dismiss()
        FontSizeSheetDialog(popup.targetActivity).show()
        return Unit
    }
}
