package app.menu

import android.view.View

/**
 * Runs a menu row's action when the row is clicked.
 */
class MenuItemClickListener(private val item: FontSizeItem, private val position: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        item.onClick?.invoke()
        item.clickListener?.onSelected(position)
    }
}
