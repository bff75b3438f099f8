package app.reader.shared.lib.pages.popup

import android.content.Context
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import app.reader.shared.lib.pages.model.PagesModel
import app.reader.shared.lib.utils.app.AppUtils

/**
 * A drop-down list of the pages of an item; choosing one tells the listener and closes the popup.
 */
class PagesPopup(context: Context, private val listener: Listener) :
    PopupWindow(ListView(context), AppUtils.dpToPx(160), ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    interface Listener {
        fun onPageSelected(pageNumber: Int)
    }

    fun bind(model: PagesModel) {
        val list = contentView as ListView
        val pages = model.pages
        list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1, pages.map { it.toString() })
        list.setOnItemClickListener { _, _, position, _ ->
            dismiss()
            listener.onPageSelected(pages[position])
        }
        list.setSelection((model.currentPage - 1).coerceAtLeast(0))
    }
}
