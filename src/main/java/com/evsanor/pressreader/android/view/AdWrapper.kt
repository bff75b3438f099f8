/*
 * FrameLayout for ads that sizes itself to the full parent width and to its content's height, and
 * pads its content by 15 dp above and below, converted to pixels.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.text.util.DeviceInfo

class AdWrapper @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        setPadding(0, DeviceInfo.dpToPx(15), 0, DeviceInfo.dpToPx(15))
        layoutParams = android.view.ViewGroup.LayoutParams(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
