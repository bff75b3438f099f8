package app.reader.shared.lib.metrics

import android.content.res.Resources
import app.reader.shared.lib.utils.app.AppUtils

/**
 * The heights that the reader leaves free above a page: the toolbar's (the 56dp action bar) and
 * the status bar's.
 */
object ToolbarMetrics {
    @JvmStatic
    fun getToolbarHeight(): Int = AppUtils.dpToPx(56)

    @JvmStatic
    fun getStatusBarHeight(): Int {
        val resources = Resources.getSystem()
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
