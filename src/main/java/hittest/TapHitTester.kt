package hittest

import app.article.Page
import app.reading.geometry.TappedPage
import app.text.util.DeviceInfo

/**
 * Finds the page under a point of one pager position. On large tablets a position is a spread
 * (page 0 alone, then pages 2k-1 and 2k), elsewhere one page. x and y are fractions of the
 * position; the result carries the point in the page's own units, the left page's share of the
 * spread width and which side was hit. Null when no page with positive bounds is there.
 */
class TapHitTester {

    companion object {

        fun hitTest(pages: List<Page?>?, nativePageIndex: Int, viewportX: Float, viewportY: Float): TappedPage? {
            if (pages == null || nativePageIndex < 0) return null
            if (!DeviceInfo.isXLargeTablet() || nativePageIndex == 0) {
                val page = pages.getOrNull(nativePageIndex) ?: return null
                return single(page, viewportX, viewportY)
            }
            val left = pages.getOrNull(2 * nativePageIndex - 1) ?: return null
            val right = pages.getOrNull(2 * nativePageIndex) ?: return single(left, viewportX, viewportY)
            val leftWidth = left.bounds?.width?.takeIf { it > 0 } ?: return null
            val rightWidth = right.bounds?.width?.takeIf { it > 0 } ?: return null
            val split = leftWidth.toFloat() / (leftWidth + rightWidth)
            return if (viewportX <= split) {
                val height = left.bounds.height.toFloat()
                TappedPage(left, viewportX / split * leftWidth, viewportY * height, split, true)
            } else {
                val height = right.bounds.height.toFloat()
                TappedPage(right, (viewportX - split) / (1f - split) * rightWidth, viewportY * height, split, false)
            }
        }

        private fun single(page: Page, x: Float, y: Float): TappedPage? {
            val bounds = page.bounds ?: return null
            if (bounds.width <= 0 || bounds.height <= 0) return null
            return TappedPage(page, x * bounds.width, y * bounds.height, 1f, true)
        }
    }
}
