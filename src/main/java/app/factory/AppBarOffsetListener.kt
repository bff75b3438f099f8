package app.factory

import android.view.View
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener
import com.evsanor.pressreader.android.R
import kotlin.math.abs

/**
 * A listener for the main [AppBarLayout], to be used with the OnOffsetChangedListener, which interpolates
 * the properties of the [R.id.iv_icon], follow button and [R.id.title_holder] views across a distance specified
 * in [offset].
 */
class AppBarOffsetListener(
        private val fragment: DataProviderFragment,
        private val offset: Int
) : OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // 1 when expanded, 0 when fully collapsed; e.g. range 200, offset -50 gives 0.75.
        val position = 1f - abs(verticalOffset / fragment.appBarLayout.totalScrollRange.toFloat())
        // Holder scale runs from 0.6 collapsed to 1 expanded; at 0.75 it is 0.9.
        val scale = 0.6f + (1f - 0.6f) * position
        // 0 when expanded, rising to offset when collapsed, so the holder slides left by offset.
        val translation = -offset * position + offset
        appBarLayout.findViewById<View>(R.id.iv_icon).apply {
            alpha = position
            scaleX = position
            scaleY = position
        }
        fragment.bFollowButton.alpha = position
        fragment.llHolder.translationX = -translation
        fragment.llHolder.scaleX = scale
        fragment.llHolder.scaleY = scale
    }
}
