/*
 * Slides the toolbar title sideways in proportion to how far the app bar has collapsed, but only
 * while the issue toolbar is visible.
 */
package app.callback

import android.view.View
import com.google.android.material.appbar.AppBarLayout
import app.layout2.OrderBinding as LayoutBinding
import kotlin.math.abs

class ToolbarOffsetListener(val views: LayoutBinding, val translationFactor: Float) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
        val range = appBarLayout.totalScrollRange.toFloat()
        // A zero scroll range would make the proportion a division by zero.
        if (range == 0F) return

        if (views.issueToolbar.visibility == View.VISIBLE) {
            // Example: offset -150 with range 300 gives 0.5, so a factor of 40 shifts the title 20
            // px.
            val prop = abs(i / range)
            views.toolbarTitle.translationX = prop * translationFactor
        }
    }
}
