/*
 * NestedScrollView that never moves focus into its descendants when asked to, so a focus request
 * handed to it does not land on its content.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class OrderScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Never pass focus on to child views
        return false
    }
}
