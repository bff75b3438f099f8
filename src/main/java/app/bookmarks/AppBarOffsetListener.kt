/*
 * Turns each app bar offset into the fraction of the bar still shown, and drives the header from
 * it. The icon and follow button fade with that fraction, the title block scales and slides left,
 * and the owner's collapsed flag follows full collapse.
 */
package app.bookmarks

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.google.android.material.appbar.AppBarLayout
import com.evsanor.pressreader.android.R
import kotlin.math.abs

class AppBarOffsetListener(
    val appBar: AppBarLayout,
    val translationRange: Int,
    val owner: ArticleFlowFragment,
    val followButton: Button,
    val titleHolder: LinearLayout
) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(layout: AppBarLayout, offset: Int) {
        // 1 when the app bar is fully expanded, 0 when fully collapsed
        val shownArea = 1 - abs(offset.toFloat() / appBar.totalScrollRange)
        // Title scale runs from 0.6 when collapsed to 1 when expanded, for example 0.8 when half
        // shown.
        val scale = 0.6f + (1 - 0.6f) * shownArea
        // With translationRange 100, half shown gives 50 and fully collapsed gives 100; the value
        // is negated below so the title moves left.
        val translation = -translationRange * shownArea + translationRange

        owner.collapsed = shownArea == 0f

        val icon = layout.findViewById<View>(R.id.iv_icon)
        icon.alpha = shownArea
        icon.scaleX = shownArea
        icon.scaleY = shownArea

        followButton.alpha = shownArea

        titleHolder.translationX = -translation
        titleHolder.scaleX = scale
        titleHolder.scaleY = scale
    }
}
