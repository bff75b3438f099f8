package com.evsanor.pressreader.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view the user can zoom with two fingers (1x to 4x, about the fingers' focus) and pan
 * while zoomed. Double taps go to the listener set with setOnDoubleTapListener.
 */
class TouchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val zoom = Matrix()
    private var scale = 1f
    private var doubleTapListener: GestureDetector.OnDoubleTapListener? = null

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val next = (scale * detector.scaleFactor).coerceIn(1f, 4f)
            val factor = next / scale
            scale = next
            zoom.postScale(factor, factor, detector.focusX, detector.focusY)
            if (scale == 1f) zoom.reset()
            applyZoom()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // A tap is the view's click (the article's image opens the gallery with it).
        override fun onSingleTapUp(e: MotionEvent): Boolean = doubleTapListener == null && performClick()

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            if (scale <= 1f) return false
            zoom.postTranslate(-dx, -dy)
            applyZoom()
            return true
        }
    })

    fun setOnDoubleTapListener(listener: GestureDetector.OnDoubleTapListener?) {
        doubleTapListener = listener
        gestureDetector.setOnDoubleTapListener(listener?.let { l ->
            object : GestureDetector.OnDoubleTapListener {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean = performClick() or l.onSingleTapConfirmed(e)
                override fun onDoubleTap(e: MotionEvent): Boolean = l.onDoubleTap(e)
                override fun onDoubleTapEvent(e: MotionEvent): Boolean = l.onDoubleTapEvent(e)
            }
        })
    }

    /** The image as its scale type laid it out, captured at the first zoom. */
    private var fitMatrix: Matrix? = null
    private var fitScaleType: ScaleType? = null

    private fun applyZoom() {
        val fit = fitMatrix ?: Matrix(imageMatrix).also {
            fitMatrix = it
            fitScaleType = scaleType
            scaleType = ScaleType.MATRIX
        }
        imageMatrix = Matrix(fit).apply { postConcat(zoom) }
    }

    /** A new picture starts unzoomed. */
    override fun setImageDrawable(drawable: android.graphics.drawable.Drawable?) {
        @Suppress("SENSELESS_COMPARISON")
        if (zoom != null) {
            zoom.reset()
            scale = 1f
            fitMatrix = null
            fitScaleType?.let { scaleType = it }
        }
        super.setImageDrawable(drawable)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        parent?.requestDisallowInterceptTouchEvent(scale > 1f)
        return true
    }
}
