/*
 * Caches the text styles last applied to a TextPaint and pushes only the changed ones to the
 * paint, through the platform setters or the shared Annotations wrapper. Each setter compares the
 * new value with its cached field and returns early on a match. A solid color and a shader brush
 * exclude each other: each one clears the other's cached fields, so a later call of the other kind
 * is never skipped.
 */
package app.ui

import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import androidx.compose.runtime.derivedStateOf
import app.animation.Easing
import com.google.android.gms.internal.play_billing.s4_2
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import geometry.Issue
import graphics.Annotations
import app.article5.ArticleViewModel
import graphics.ListLayoutOwner
import graphics.MoreClickListener
import graphics.ResourcesManager
import androidx.compose.runtime.State
import support.Extensions
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.asAndroidPathEffect

class StyledTextPaint(flags: Int) : TextPaint(flags) {
    @JvmField var nativePaint: Annotations? = null
    /**
     * Created on first read and reused afterwards, so every setter that writes through obj shares
     * one Annotations instance.
     */
    val obj get() = nativePaint ?: Annotations(this).also { nativePaint = it }
    @JvmField var shadow: ArticleViewModel? = null
    @JvmField var textDecoration: TextDecoration? = null
    @JvmField var colorValue: MoreClickListener? = null
    @JvmField var colorInt = 0
    @JvmField var brush: Easing? = null
    @JvmField var shaderState: State<*>? = null
    @JvmField var shaderSize: Issue? = null
    @JvmField var drawStyle: DrawStyle? = null

    fun setBlendMode(blendMode: Int) {
        // colorInt holds the last blend mode passed here, so a repeat returns early; it starts at
        // 0, so a first call with 0 is skipped too.
        if (blendMode == colorInt) return
        obj.setBlendMode(blendMode)
        colorInt = blendMode
    }

    fun setBrush(brush: Easing?, size: Long, alpha: Float) {
        when {
            brush == null -> {
                this.brush = null
                shaderSize = null
                shaderState = null
                setShader(null)
            }
            brush is ResourcesManager -> setColorValue(s4_2.p(alpha, brush.color))
            brush is ListLayoutOwner -> {
                // The derived shader state is rebuilt only when the brush instance or the packed
                // size differs from the cached one, and never for a size equal to the sentinel
                // constant. Otherwise the previous shaderState is reused, and it stays null if
                // none was ever built.
                if (this.brush != brush || shaderSize?.let { Issue.areEqual(it.packed, size) } != true) {
                    if (size != 9205357640488583168L) {
                        this.brush = brush
                        shaderSize = Issue(size)
                        shaderState = derivedStateOf { (brush as ListLayoutOwner).createShader() }
                    }
                }
                obj.setShader(shaderState?.value as Shader?)
                // Clearing colorValue lets a later setColorValue call take effect even when it
                // repeats the earlier color.
                colorValue = null
                Extensions.applyAlpha(this, alpha)
            }
        }
    }

    fun setColorValue(colorValue: Long) {
        // Skips a color equal to the cached one and the value 16L. Any other color replaces the
        // brush and its shader, since a set shader would paint over the solid color.
        if (this.colorValue?.let { MoreClickListener.areEqual(it.value, colorValue) } != true && colorValue != 16L) {
            this.colorValue = MoreClickListener(colorValue)
            setColor(Color(colorValue.toULong()).toArgb())
            brush = null
            shaderSize = null
            shaderState = null
            setShader(null)
        }
    }

    fun setDrawStyle(drawStyle: DrawStyle?) {
        // A null style keeps the current one. A style that is neither Fill nor Stroke is cached
        // but changes nothing on the paint.
        if (drawStyle == null || this.drawStyle == drawStyle) return
        this.drawStyle = drawStyle
        if (drawStyle == Fill.INSTANCE) {
            setStyle(Paint.Style.FILL)
        } else if (drawStyle is Stroke) {
            obj.apply {
                setPaintingStyle(1)
                setStrokeWidth(drawStyle.width)
                setStrokeMiter(drawStyle.miter)
                setStrokeJoin(drawStyle.join)
                setStrokeCap(drawStyle.cap)
                paint.pathEffect = drawStyle.pathEffect?.asAndroidPathEffect()
            }
        }
    }

    fun setTextDecoration(textDecoration: TextDecoration?) {
        if (textDecoration == null || this.textDecoration == textDecoration) return
        this.textDecoration = textDecoration
        // Bit value 1 of the mask turns on underline and bit value 2 turns on strike-through, so a
        // mask of 3 sets both.
        isUnderlineText = (textDecoration.mask or 1) == textDecoration.mask
        isStrikeThruText = (textDecoration.mask or 2) == textDecoration.mask
    }

    fun setShadow(shadow: ArticleViewModel?) {
        if (shadow == null || this.shadow == shadow) return
        this.shadow = shadow
        if (shadow == ArticleViewModel.NONE) clearShadowLayer()
        else {
            // A zero blur becomes Float.MIN_VALUE because setShadowLayer removes the shadow at
            // radius 0. The packed offset yields x from its high 32 bits and y from its low 32
            // bits, each read as float bits.
            val blurRadius = shadow.blurRadius
            setShadowLayer(
                if (blurRadius == 0f) Float.MIN_VALUE else blurRadius,
                Float.fromBits((shadow.offset shr 32).toInt()),
                Float.fromBits((shadow.offset and 4294967295L).toInt()),
                Color(shadow.color.toULong()).toArgb()
            )
        }
    }
}
