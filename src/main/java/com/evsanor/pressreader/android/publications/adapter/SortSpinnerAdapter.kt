/*
 * Draws the sort options drop-down with the selected option in selectedTextColor and every row on
 * backgroundColor. The selected index comes from an IntRef that another object, such as
 * SortItemSelectedListener, can update; this adapter only reads it.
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

class SortSpinnerAdapter(
    @ColorInt private val selectedTextColor: Int,
    @ColorInt private val backgroundColor: Int,
    context: Context,
    items: List<SearchResultsArticlesAdapter.SortingOption>,
    private val selectedPosition: Ref.IntRef
) :
    ArrayAdapter<SearchResultsArticlesAdapter.SortingOption>(
        context,
        R.layout.sorting_spinner_item,
        items
    ) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return super.getDropDownView(position, convertView, parent).also { rootView ->
            val textView = rootView.findViewById<TextView>(android.R.id.text1)
            // The row's original colors are saved in its tag the first time the view is seen,
            // because a recycled convertView may still carry selectedTextColor from an earlier
            // row. Example: row 2 is selected and painted; when that view is reused for row 0, the
            // tag restores the layout's default colors.
            val defaultColors = textView.tag as? ColorStateList
                ?: textView.textColors.also { textView.tag = it }
            if (position == selectedPosition.element) {
                textView.setTextColor(selectedTextColor)
            } else {
                textView.setTextColor(defaultColors)
            }
            textView.setBackgroundColor(backgroundColor)
        }
    }
}
