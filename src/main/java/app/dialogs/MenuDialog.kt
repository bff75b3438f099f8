package app.dialogs

import android.content.Context
import android.widget.ListView
import androidx.appcompat.app.AppCompatDialog
import app.menu.FontSizeItem
import app.menu.MenuAdapter

/**
 * A dialog listing the caller's menu entries; choosing one closes the dialog and calls the entry's own click handler.
 */
class MenuDialog @JvmOverloads constructor(
    context: Context,
    val items: ArrayList<FontSizeItem> = ArrayList()
) : AppCompatDialog(context) {

    init {
        val list = ListView(context)
        list.adapter = MenuAdapter(context, items)
        list.setOnItemClickListener { _, _, position, _ ->
            dismiss()
            items[position].onClick?.invoke()
        }
        setContentView(list)
    }
}
