package movement

import android.text.Spannable
import android.view.MotionEvent
import android.widget.TextView
import widget.ClickableLinkMovementMethod

/**
 * Link movement that hands a tapped link's address to [listener] instead of opening it; without a
 * listener links open as usual (the hit test is ClickableLinkMovementMethod's).
 */
open class LinkMovementMethod2 : ClickableLinkMovementMethod() {
    fun interface LinkListener {
        fun onLinkClick(url: String)
    }

    @JvmField
    var listener: LinkListener? = null

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        linkClickListener = listener?.let { it::onLinkClick }
        return super.onTouchEvent(widget, buffer, event)
    }
}
