/*
 * Draws a speech-bubble badge holding an article's item count onto a page canvas, and hit-tests
 * the article's bounds against a rectangle. draw renders the badge into a cached bitmap and
 * rebuilds it only when the scale or the count changes or no bitmap exists. It then copies that
 * bitmap to the article's scaled position. bounds, scale, sizeIndex, bitmap and the paints all
 * come from CommentBubble. Every path through draw returns null.
 */
package com.evsanor.pressreader.android.newspaperview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import app.di5.AppContainer
import app.article.Article
import app.callbacks6.CommentBubble
import com.evsanor.pressreader.android.R
import app.text.util.DeviceInfo
import logging.Logger
import kotlin.math.ceil
import kotlin.math.sqrt

class ArticleBubble(item: Article) : CommentBubble(item), Overlay {

    override fun getBounds(): RectF = bounds

    override fun draw(
        canvas: Canvas,
        x: Float,
        y: Float,
        scale: Float,
        baseScale: Float,
        selected: Boolean,
        textWidth: Float
    ): RectF?  {
        val cnt = itemCount
        // A zero count draws nothing and leaves any cached bitmap in place.
        if (cnt == 0) return null

        if (this.scale != scale || this.sizeIndex != cnt || bitmap == null) {

            // Example: with mul 1 and scaledDensity 2, r is 8 and rRound is sqrt(32), about 5.66,
            // so the corner radius is r divided by the square root of two.
            val mul = scale / baseScale

            // size of the comment tail
            val r = 4f * mul * DeviceInfo.scaledDensity
            val rRound = sqrt((r * r / 2).toDouble()).toFloat()

            // size of round-rect must encompass text-string plus the comment tail
            val textSize = AppContainer.getInstance().appContext.resources.getDimension(R.dimen.bubble_text_size).toInt() * mul
            var sRes = cnt.toString()

            textPaint.textSize = textSize
            val rcText = Rect()
            textPaint.getTextBounds(sRes, 0, sRes.length, rcText)
            // Widening the text bounds to at least their height keeps one-digit counts from giving
            // a bubble narrower than it is tall.
            if (rcText.width() < rcText.height()) {
                rcText.right = rcText.left + rcText.height()
            }

            val marginRight = 2 * r
            val marginBottom = r
            // The bubble is the text box plus 2r on the right and 3r at the bottom; with r of 8
            // and 20 by 14 text bounds, it measures 36 by 38.
            val rect = RectF(
                0.0f,
                0.0f,
                rcText.width() + marginRight,
                rcText.height() + marginRight + marginBottom
            )

            // The old bitmap is recycled before a new one is made, so nothing may keep using it
            // after this point.
            if (bitmap != null) {
                bitmap!!.recycle()
                bitmap = null
            }

            try {

                val w = ceil(rect.width().toDouble()).toInt()
                val h = ceil(rect.height().toDouble()).toInt()
                // A bubble smaller than one pixel in either direction returns with no bitmap, so
                // the next call tries to build it again.
                if (w < 1 || h < 1) return null

                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                this.scale = mul
                sizeIndex = cnt
            } catch (e: Throwable) {
                Logger.e(e)
                return null
            }

            val c = Canvas(bitmap!!)

            val path = Path()

            // rounded body
            path.addRoundRect(
                RectF(0f, 0f, rect.width(), rect.height() - marginBottom),
                rRound,
                rRound,
                Path.Direction.CCW
            )
            // comment tail at the bottom-left
            path.moveTo(0f, rect.height() - marginRight)
            // With moveTo, this traces a triangle down the left edge from 2r above the bottom to
            // the bottom corner, then back to the body's lower edge at r in from the left.
            path.lineTo(0f, rect.height())
            path.lineTo(r, rect.height() - marginBottom)
            path.close()

            // The fill is hatePaint when the article's tileZ is greater than its tileY, otherwise
            // likePaint; item is asserted non-null.
            c.drawPath(path, if (item!!.let { it.tileZ > it.tileY }) hatePaint else likePaint  )
            // x is the bubble's horizontal midpoint and the baseline sits at the text height plus
            // r.
            c.drawText(sRes, rect.width() / 2.0f, rcText.height() + marginBottom, textPaint)

            c.save()
        }

        if (bitmap != null) {
            bounds?.run {
                // Centres the bitmap horizontally on the scaled right edge of bounds and places it
                // entirely above its top.
                canvas.drawBitmap(
                    bitmap!!,
                    x + this.right * scale - bitmap!!.width / 2,
                    y + this.top * scale - bitmap!!.height,
                    null
                )

            }
        }
        return null
    }

    override fun getOwner(): Any = item
    override fun intersects(rc: RectF?, scale: Float): Boolean {
        // A scaled copy is built because RectF.intersect overwrites its receiver, which leaves
        // bounds untouched.
        val rcBounds =
            RectF(
                bounds.left * scale,
                bounds.top * scale,
                bounds.right * scale,
                bounds.bottom * scale
            )
        return rcBounds.intersect(rc)
    }
}
