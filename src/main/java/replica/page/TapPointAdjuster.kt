/*
 * Maps a tap to an adjusted point when smart zoom is on. The returned point's y is a fraction of
 * the page height, and its x comes from Interpolator over the page's slice of the spread. It
 * returns null when the tap hits no page, when smart zoom is off, when the page bounds are missing
 * or non-positive, or when toPagePoint leaves the point unchanged.
 */
package replica.page

import android.graphics.PointF
import app.di5.AppContainer
import kotlin.jvm.functions.Function3
import hittest.TapHitTester
import interpolation.Interpolator
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.math.abs
import dalmefen.DalmeFenViewModel

internal class TapPointAdjuster(
    arity: Int,
    receiver: Any?,
    ownerClass: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : BoundMethodReference(arity, receiver, ownerClass, name, signature, flags),
    Function3<Int, Float, Float, PointF?> {

    override fun invoke(pageIndex: Int, pdfX: Float, pdfY: Float): PointF? {
        val viewModel = receiver as DalmeFenViewModel
        val wVar = viewModel.activeIssue
        val tapResult = TapHitTester.hitTest(
            pages = wVar?.getPages(false),
            nativePageIndex = pageIndex,
            viewportX = pdfX,
            viewportY = pdfY,
        ) ?: return null
        val page = tapResult.page
        if (!AppContainer.getInstance().getUserSettings().isSmartZoom()) return null
        val rawRect = page.bounds ?: return null
        val rawW = rawRect.width.toFloat().takeIf { it > 0f } ?: return null
        val rawH = rawRect.height.toFloat().takeIf { it > 0f } ?: return null
        val pdfX2 = tapResult.pdfX
        val pdfY2 = tapResult.pdfY
        val imagePoint = page.toPagePoint(null, PointF(pdfX2, pdfY2))
        // Both axes must lie within 1e-7 of the input for this null, so a point moved on either
        // axis still produces a result.
        if (abs(imagePoint.x - pdfX2) < 1.0E-7f && abs(imagePoint.y - pdfY2) < 1.0E-7f) return null
        val viewportX = tapResult.widthFraction
        val isLeftPage = tapResult.isLeftPage
        // Left pages span 0..widthFraction of the spread and right pages span widthFraction..1.
        val startFraction = if (!isLeftPage) viewportX else 0.0f
        val endFraction = if (!isLeftPage) 1.0f else viewportX
        return PointF(
            Interpolator.interpolate(
                endFraction,
                startFraction,
                imagePoint.x / rawW,
                startFraction,
            ),
            imagePoint.y / rawH,
        )
    }
}
