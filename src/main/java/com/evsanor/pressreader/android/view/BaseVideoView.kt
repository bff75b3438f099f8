/*
 * Abstract CoordinatorLayout base for video views. Subclasses supply the bounds, the URL,
 * container attachment and the playback-active check. The base only holds a cancel listener and
 * flags for full-screen, forced full-screen and attached state.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout

abstract class BaseVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    /**
     * lateinit: reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var mOnCancelListener: OnCancelListener
    var mFullScreen: Boolean = false
    var mForceFullScreen: Boolean = false
    var attached: Boolean = false

    abstract fun setBounds(newBounds: RectF)
    abstract fun setVideoUrl(url: String)
    abstract fun attachContainer(videoContainer: ViewGroup)
    abstract fun isPlaybackActive(): Boolean

    interface OnCancelListener
}
