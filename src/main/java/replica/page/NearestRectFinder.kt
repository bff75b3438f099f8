/*
 * Turns a selection box given in spread fractions into a horizontal zoom position. It hit-tests
 * the box's midpoint to find a page and converts the box into that page's bounds units. It then
 * picks an overlapping article rect and maps that rect's left edge back into spread fractions. The
 * receiver must be a DalmeFenViewModel. The result is null unless smart zoom is on and the page
 * has bounds of positive width and height.
 */
package replica.page

import app.article.LayoutRect
import app.di5.AppContainer
import kotlin.jvm.functions.Function5
import hittest.TapHitTester
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.math.abs
import dalmefen.DalmeFenViewModel

/**
 * Bound to a DalmeFenViewModel receiver. It snaps a selection to the nearest article rect and
 * returns that rect's start, less a 5-unit margin, as a spread x fraction, or null.
 */
internal class NearestRectFinder(
    arity: Int,
    receiver: Any?,
    ownerClass: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : BoundMethodReference(arity, receiver, ownerClass, name, signature, flags),
    Function5<Int, Float, Float, Float, Float, Float?> {

    override fun invoke(pageIndex: Int, startX: Float, startY: Float, endX: Float, endY: Float): Float? {
        val viewModel = receiver as DalmeFenViewModel
        val wVar = viewModel.activeIssue
        val tapResult = TapHitTester.hitTest(
            pages = wVar?.getPages(false),
            nativePageIndex = pageIndex,
            viewportX = (startX + endX) / 2.0f,
            viewportY = (startY + endY) / 2.0f,
        ) ?: return null
        val lVar = tapResult.page
        val rectF = lVar.bounds ?: return null
        val width = rectF.width.toFloat().takeIf { it > 0f } ?: return null
        val height = rectF.height.toFloat().takeIf { it > 0f } ?: return null
        val isLeftPage = tapResult.isLeftPage
        val widthFraction = tapResult.widthFraction
        // Undo the spread split, since the left page covers 0..widthFraction and the right page
        // covers widthFraction..1. With widthFraction 0.5 and startX 0.75 on a right page,
        // normalizedX is (0.75-0.5)/0.5 = 0.5, and a width of 600 makes scaledX1 300.
        val normalizedX = if (isLeftPage) {
            startX / widthFraction
        } else {
            (startX - widthFraction) / (1.0f - widthFraction)
        }
        val scaledX1 = normalizedX * width
        val scaledY1 = startY * height
        val scaledX2 =
            if (isLeftPage) {
                endX / widthFraction
            } else {
                (endX - widthFraction) / (1.0f - widthFraction)
            } * width
        val scaledY2 = endY * height
        val scaledWidth = scaledX2 - scaledX1
        val adjustedHeight = scaledY2 - scaledY1
        // This check comes after the geometry, so a null for smart zoom being off looks the same
        // to the caller as a null from a failed hit test or a null expunges list.
        if (!AppContainer.getInstance().getUserSettings().isSmartZoom()) return null
        val isRightToLeft = lVar.issue?.isRightToLeft == true
        // Among rects overlapping the selection, pick the one whose reading-start edge is closest
        var nearestRect =
            lVar.expunges?.let { articles ->
                var nearest: LayoutRect? = null
                for (article in articles) {
                    for (rect in article.rects) {
                        // Skip rects lying wholly above, below, left or right of the selection.
                        // The right-hand test uses >=, so a rect starting exactly at the
                        // selection's right edge is excluded, while one touching its left edge is
                        // kept.
                        if (rect.top + rect.height < scaledY1 || rect.top > scaledY1 + adjustedHeight) continue
                        if (rect.left + rect.width < scaledX1 || rect.left.toFloat() >= scaledX1 + scaledWidth) continue
                        if (nearest == null) {
                            nearest = rect
                        } else {
                            val newDistance: Float
                            val currentDistance: Float
                            // Right-to-left issues compare right edges with the selection's right
                            // edge, and others compare left edges with its left edge. Ties keep
                            // the earlier rect because the test is strict.
                            if (isRightToLeft) {
                                newDistance = abs(rect.left + rect.width - scaledX1 - scaledWidth)
                                currentDistance = abs(nearest.left + nearest.width - scaledX1 - scaledWidth)
                            } else {
                                newDistance = abs(rect.left.toFloat() - scaledX1)
                                currentDistance = abs(nearest.left - scaledX1)
                            }
                            if (newDistance < currentDistance) {
                                nearest = rect
                            }
                        }
                    }
                }
                nearest
            }
        return nearestRect?.let {
            // Backs off 5 units from the rect's left edge, clamped at 0, then reverses the page
            // split. A left of 105 on a 600-wide right page with widthFraction 0.5 gives 100/600 ≈
            // 0.167, then 0.167*0.5+0.5 ≈ 0.583.
            val selectionStart = (it.left - 5.0f).let { startX -> if (startX < 0.0f) 0.0f else startX }
            val pdfFraction = selectionStart / width
            if (isLeftPage) {
                pdfFraction * widthFraction
            } else {
                pdfFraction * (1.0f - widthFraction) + widthFraction
            }
        }
    }
}
