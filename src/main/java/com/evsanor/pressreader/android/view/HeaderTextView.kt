/*
 * Text view that draws a horizontal line on each side of its text, at half the view's height, in a
 * grey colour resource. The lines stop short of the text, leaving a gap.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.evsanor.pressreader.android.R

class HeaderTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val linePaint: Paint = Paint()

    init {
        linePaint.isAntiAlias = true
        linePaint.color = ResourcesCompat.getColor(resources, R.color.grey_1, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // compoundDrawablePadding is reused as the gap between the text and each line.
        val textPadding = compoundDrawablePadding
        // Uses only the first line's width and treats the text as centred. Example: with width
        // 400, a text width of 100 and padding 8, the lines run from paddingLeft to 142 and from
        // 258 to 400 minus paddingRight.
        val textWidth = layout.getLineMax(0).toInt()
        val height = height / 2

        canvas.drawLine(
            paddingLeft.toFloat(),
            height.toFloat(),
            (width / 2 - textWidth / 2 - textPadding).toFloat(),
            height.toFloat(),
            linePaint
        )
        canvas.drawLine(
            (width / 2 + textWidth / 2 + textPadding).toFloat(),
            height.toFloat(),
            (width - paddingRight).toFloat(),
            height.toFloat(),
            linePaint
        )

        canvas.save()
    }
}
