package app.menu

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import com.evsanor.pressreader.android.R

/**
 * eink selects the e-ink theme and also changes the divider rule below.
 */
class RadioMenuAdapter(context: Context, items: ArrayList<FontSizeItem>?, val eink: Boolean)
    : MenuAdapter(context, items, if (!eink) R.style.Theme_Pressreader_Base_DayNight else R.style.Theme_Pressreader_Eink) {
    init {
        itemLayoutRes = R.layout.menu_list_item_light_radio
        headerLayoutRes = R.layout.menu_list_item_header_light_line
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {
        val view = super.getView(position, convertView, viewGroup)
        if (mData!![position].type == 0) {
            // Selection is shown through the CheckedTextView state, not the activated state.
            view.isActivated = false

            val titleView = view.findViewById<View>(com.facebook.R.id.title)
            if (titleView is CheckedTextView) {
                titleView.isChecked = mData[position].selected
            }

            view.findViewById<View>(R.id.divider)?.apply {
                // Without e-ink, the divider is hidden when the next row is also a regular item.
                // With e-ink, it is hidden at or past the last index, or before a header.
                // INVISIBLE keeps the row height.
                visibility =
                        if (if (!eink) {
                                    position < mData!!.lastIndex && mData[position + 1].type == 0
                                } else {
                                    position >= mData!!.lastIndex || mData[position + 1].type == 1
                                }
                        ) {
                            View.INVISIBLE
                        } else {
                            View.VISIBLE
                        }
            }
        }
        return view
    }

    /**
     * Every row, including headers and dividers, is enabled, overriding the base rule.
     */
    override fun isEnabled(position: Int): Boolean {
        return true
    }
}
