package app.listeners

import android.view.View
import app.article.Section2

/** A row click of the TOC list (kind 0): the row's section goes to the list's listener. */
class ClickDispatcher(@JvmField val kind: Int, @JvmField val listener: Any?, @JvmField val item: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        (listener as TocItemListener).invoke(item as Section2)
    }
}
