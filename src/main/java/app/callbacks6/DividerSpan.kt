/*
 * Replaces a text range with a horizontal line drawn across a fixed width.
 */
package app.callbacks6

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

/**
 * A ReplacementSpan that draws a horizontal divider line.
 */
class DividerSpan(private val lineWidth: Int) : ReplacementSpan() {

    /**
     * A width of 1 keeps the span nearly invisible to layout, while draw still paints the full
     * lineWidth.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?) = 1

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) =
            canvas.drawLine(0f, top.toFloat(), lineWidth.toFloat(), top.toFloat(), paint)
}
