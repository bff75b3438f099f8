/*
 * Lets children tagged "unnecessary" drop out, last first, until the row fits the width the parent
 * offers; every other child is always kept.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class ArticleStatusLine(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    /**
     * Despite the name, this returns the sum of all children's measured widths plus their start
     * and end margins, not the widest child. Children that are GONE are counted as well.
     */
    private fun getMaxChildWidth(): Int {
        return (0 until childCount)
            .map { getChildAt(it) }
            .sumBy {
                it.measuredWidth + ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0) + ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0)
            }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val maxWidth = View.MeasureSpec.getSize(widthMeasureSpec)

        (0 until childCount)
            .map { getChildAt(it) }
            .forEach {
                // Every child is measured at wrap_content on each pass, including children hidden
                // on an earlier pass. This lets a hidden child be counted again and shown when
                // space grows.
                it.measure(
                    ViewGroup.getChildMeasureSpec(widthMeasureSpec, 0, ViewGroup.LayoutParams.WRAP_CONTENT),
                    ViewGroup.getChildMeasureSpec(heightMeasureSpec, 0, ViewGroup.LayoutParams.WRAP_CONTENT)
                )
            }

        var totalWidth = getMaxChildWidth()

        // Hide optional children, last first, while the content is wider than the available space
        for (i in (childCount - 1) downTo 0) {
            val child = getChildAt(i)
            // Example: 300px available and children of 120, 100 and 110px, the last two tagged,
            // give a total of 330. The last child is hidden, leaving 220. The middle child then
            // fits, so it stays visible.
            if (child.tag == "unnecessary" && totalWidth > maxWidth) {
                child.visibility = View.GONE

                totalWidth -= child.measuredWidth +
                        ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0) +
                        ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0)
            } else if (child.tag == "unnecessary") {
                child.visibility = View.VISIBLE
            }
        }

        // Visibility is settled before the LinearLayout lays out its children, so GONE children
        // take up no space.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
