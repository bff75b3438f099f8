/*
 * Tracks app bar collapse to switch the host fragment between fullscreen mode and visible chrome.
 */
package app.puzzles

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

internal class AppBarOffsetListener(val host: PuzzleTitleFragment) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val a = host
        val totalScrollRange = appBarLayout.totalScrollRange
        // A zero scroll range never counts as collapsed; with range 200, an offset of -200 does.
        val z = totalScrollRange > 0 && abs(verticalOffset) >= totalScrollRange
        a.inFullscreen = z
        a.updateChromeVisibility(!z)
    }
}
