/*
 * Fits the screen around the system bars. The bottom view keeps 10 dp of vertical padding plus the
 * bottom inset, and the status bar spacer takes the top inset as its height. The insets are
 * returned unconsumed.
 */
package com.evsanor.pressreader.android

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.text.util.DeviceInfo as DisplayUtils

class WindowInsetsListener : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarsInsets = insets.getInsets(7)

        val actionBar = view.findViewById<View>(R.id.statusBarSpacer)
        val bottomView = view.findViewById<View>(R.id.bottom)
        bottomView.setPadding(0, DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(10) +
                systemBarsInsets.bottom)
        actionBar.layoutParams.height = systemBarsInsets.top

        // Force relayout
        actionBar.requestLayout()
        return insets
    }
}
