/*
 * Picks the article under a tap and turns its rects into highlight rects for the view model's
 * zoomState. The tap is hit-tested to get the page and the tap point in page units. The page's
 * expunges are then searched in priority passes. The chosen article's body and image rects are
 * divided by the page bounds and placed into the left or right slice of the spread. When the hit
 * test fails, or the page bounds are missing or non-positive, the method returns without writing
 * zoomState, so any earlier value stays.
 */
package replica.page

import android.graphics.RectF
import app.reading.geometry.HighlightType
import app.reading.geometry.PageHighlight
import kotlin.jvm.functions.Function3
import highlights.ListUtils
import hittest.TapHitTester
import kotlin.jvm.internal.FunctionReferenceImpl
import rects.EmptyRects
import dalmefen.DalmeFenViewModel

/**
 * Bound to a DalmeFenViewModel receiver. It finds the article under a tap and publishes that
 * article's rects to zoomState as fractions of the whole spread.
 */
internal class SelectionRectsHandler(
    arity: Int,
    receiver: Any?,
    ownerClass: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : BoundMethodReference(arity, receiver, ownerClass, name, signature, flags),
    Function3<Int, Float, Float, Unit> {

    override fun invoke(pageIndex: Int, pdfX: Float, pdfY: Float) {
        val viewModel = receiver as DalmeFenViewModel
        val wVar = viewModel.activeIssue
        val tapResult = TapHitTester.hitTest(
            pages = wVar?.getPages(false),
            nativePageIndex = pageIndex,
            viewportX = pdfX,
            viewportY = pdfY,
        ) ?: return
        val lVar = tapResult.page
        val rectF = lVar.bounds ?: return
        val width = rectF.width.toFloat().takeIf { it > 0f } ?: return
        val height = rectF.height.toFloat().takeIf { it > 0f } ?: return
        val userArticles = lVar.expunges
        val pdfX2 = tapResult.pdfX
        val pdfY2 = tapResult.pdfY
        // Headline hits win over image hits, then body rects, then the article's links
        val selectedArticle =
            userArticles?.firstOrNull { article ->
                val layout = article.getHeadline(false)
                // Each pass scans every article before the next pass starts, so a headline hit on
                // a later article beats a body-rect hit on an earlier one. Within a pass, the
                // first matching article in list order wins.
                layout != null &&
                        layout.children?.any {
                            DalmeFenViewModel.isPointInRect(
                                it,
                                pdfX2,
                                pdfY2
                            )
                        } == true
            }
                ?: userArticles?.firstOrNull { article ->
                    val image = article.getImage()
                    image != null &&
                            image.children?.any {
                                DalmeFenViewModel.isPointInRect(
                                    it,
                                    pdfX2,
                                    pdfY2
                                )
                            } == true
                }
                ?: userArticles?.firstOrNull { article ->
                    article.rects?.any {
                        DalmeFenViewModel.isPointInRect(
                            it,
                            pdfX2,
                            pdfY2
                        )
                    } == true
                }
                ?: userArticles?.firstOrNull { article ->
                    val nextLayout = article.nextLink?.layout
                    (nextLayout != null && DalmeFenViewModel.isPointInRect(
                        nextLayout,
                        pdfX2,
                        pdfY2
                    )) ||
                            article.previousLink?.layout
                                ?.let {
                                    // The previous link is checked only when the next link is
                                    // absent or misses the tap.
                                    DalmeFenViewModel.isPointInRect(
                                        it,
                                        pdfX2,
                                        pdfY2
                                    )
                                } == true
                }
        // The page's slice of the spread is 0..widthFraction for a left page and widthFraction..1
        // for a right page; with widthFraction 0.5, a right page spans 0.5..1.
        val viewportX = tapResult.widthFraction
        val isLeftPage = tapResult.isLeftPage
        val startFraction = if (!isLeftPage) viewportX else 0.0f
        val endFraction = if (!isLeftPage) 1.0f else viewportX
        val zoomRects =
            selectedArticle?.let { article ->
                val rects = ArrayList<PageHighlight>(
                    article.rects?.map {
                        // Page-unit rects become page fractions. With bounds of 600 by 800, a rect
                        // at left 60 and top 80, 300 wide and 400 tall, becomes 0.1, 0.1, 0.6,
                        // 0.6. Body rects and image rects both get the ArticleTitle type.
                        PageHighlight(
                            rect = RectF(
                                it.left / width,
                                it.top / height,
                                (it.left + it.width) / width,
                                (it.top + it.height) / height,
                            ),
                            highlightType = HighlightType.ArticleTitle,
                        )
                    } ?: emptyList<PageHighlight>(),
                )
                // Image rects are appended after the body rects, so they come later in the
                // highlight list.
                val imageLayout = article.getImage()
                if (imageLayout != null) {
                    imageLayout.children?.let { children ->
                        rects.addAll(
                            children.map {
                                PageHighlight(
                                    rect = RectF(
                                        it.left / width,
                                        it.top / height,
                                        (it.left + it.width) / width,
                                        (it.top + it.height) / height,
                                    ),
                                    highlightType = HighlightType.ArticleTitle,
                                )
                            },
                        )
                    }
                }
                // If toHighlightList gives null for either list, or no article matched, zoomState
                // is set to EmptyRects.EMPTY, which clears any earlier selection.
                ListUtils.toHighlightList(rects)?.let { highlights ->
                    ListUtils.toHighlightList(
                        highlights.map {
                            app.factory3.InternalModule.placeInSpread(it, startFraction, endFraction)
                        },
                    )
                } ?: EmptyRects.EMPTY
            } ?: EmptyRects.EMPTY
        viewModel.zoomState.value = zoomRects
    }
}
