package app.listeners

import android.view.View

/** The close button of the TOC popup (kind 0): closes the popup. */
class PopupClickListener(@JvmField val kind: Int, @JvmField val target: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        (target as TocPopupWindow).dismiss()
    }
}
