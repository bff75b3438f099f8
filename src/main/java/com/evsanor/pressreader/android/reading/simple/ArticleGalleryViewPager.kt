/*
 * A black ViewPager for article images with a 10 dp gap between pages. It installs an insets
 * listener on its root view when attached. It reports the widest image it can show, measured from
 * the host window's visible frame.
 */
package com.evsanor.pressreader.android.reading.simple

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import app.callbacks6.ViewUtils
import app.navigation2.Navigator2
import app.text.util.DeviceInfo

class ArticleGalleryViewPager(
    context: Context, attrs: AttributeSet?
) : ViewPager(context, attrs) {

    init {
        setBackgroundColor(Color.BLACK)
        @Suppress("DEPRECATION")
        pageMargin = DeviceInfo.dpToPx(10)
    }

    /**
     * Recomputed on every read. It yields an empty Rect when no activity, window or decor view is
     * found.
     */
    private val displayRectangle: Rect
        get() = Navigator2.HostLookup.findActivity(context)?.window?.decorView?.run {
            Rect().apply { getWindowVisibleDisplayFrame(this) }
        } ?: Rect()

    private val imageMaxWidth: Int
        get() {
            val rect = displayRectangle
            // A zero width (no host window, or a frame not yet laid out) falls back to the full
            // screen width from display metrics.
            return if (rect.width() == 0) resources.displayMetrics.widthPixels else rect.width()
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Runs on every attach, so the listener is installed again each time the pager rejoins a
        // window.
        ViewUtils.installInsetsListener(rootView)
    }

    @JvmField
    var isLocked = false

    companion object {
        /** The widest image the gallery shows (the visible frame's width). */
        @JvmStatic
        fun imageMaxWidthOf(pager: ArticleGalleryViewPager): Int = pager.imageMaxWidth
    }
}
