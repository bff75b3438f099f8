/*
 * Renders sort choices in a spinner drop-down, tinting the row whose position equals
 * selectionHolder with the highlight colour and every other row with its layout's own colours. The
 * position is read from the IntRef on each call, so whoever updates it changes which row is tinted
 * the next time the drop-down draws.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.ColorInt
import com.evsanor.pressreader.android.R
import kotlin.jvm.internal.Ref

class SortSpinnerAdapter2(
    @ColorInt private val selectedColor: Int,
    @ColorInt private val backgroundColor: Int,
    context: Context,
    list: List<SortOptionsViewHolder.SortOption>,
    private val selectionHolder: Ref.IntRef
) : ArrayAdapter<SortOptionsViewHolder.SortOption>(
    context,
    R.layout.sorting_spinner_item,
    list
) {
    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {

        val view = super.getDropDownView(position, convertView, parent)

        val text = view.findViewById<TextView>(android.R.id.text1)
        // Drop-down rows are recycled, so each text view's original colours are saved in its tag
        // on first use; otherwise a reused row that was once highlighted would have no colour to
        // return to.
        if (text.tag == null) text.tag = text.textColors
        if (position == selectionHolder.element) {
            text.setTextColor(selectedColor)
        } else {
            text.setTextColor(text.tag as ColorStateList)
        }

        text.setBackgroundColor(backgroundColor)

        return view
    }
}
