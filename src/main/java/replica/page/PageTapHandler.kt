/*
 * Decides what a single tap on a page means and carries it out through the view model. It first
 * clears zoomState, then hit-tests the tap to get the page and the tap's page coordinates. It
 * walks the page's links, media and expunges to build one resolution value. That value is then
 * dispatched to page navigation, to one of two channels, to nothing, or to toggleEnabled. A tap
 * that misses every page, or hits no element, ends in toggleEnabled.
 */
package replica.page

import app.reading.geometry.External
import app.reading.geometry.NavigateToPage
import app.reading.geometry.NoAction
import app.reading.geometry.NoMatch
import app.reading.geometry.PageHitTester
import app.reading.geometry.PageLinkAction
import app.reading.geometry.Toast
import app.text.util.DeviceInfo
import kotlin.jvm.functions.Function3
import hittest.TapHitTester
import kotlin.jvm.internal.FunctionReferenceImpl
import numbers.NumberParser
import rects.EmptyRects
import dalmefen.DalmeFenViewModel
import kotlin.NoWhenBranchMatchedException

/**
 * Bound to a DalmeFenViewModel receiver. It resolves a tap to exactly one outcome and
 * dispatches it to the view model.
 */
internal class PageTapHandler(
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
        // The selection highlight is cleared on every tap, before the hit test, so even a tap that
        // misses all pages drops it.
        viewModel.zoomState.value = EmptyRects.EMPTY
        val wVar = viewModel.activeIssue
        val tapResult = TapHitTester.hitTest(
            pages = wVar?.getPages(false),
            nativePageIndex = pageIndex,
            viewportX = pdfX,
            viewportY = pdfY,
        )
        if (tapResult == null) {
            viewModel.toggleEnabled()
            return
        }
        val lVar = tapResult.page
        val pdfX2 = tapResult.pdfX
        val pdfY2 = tapResult.pdfY
        // Page links first, then media, then article links and page references, then headlines
        val tapResolution = run resolve@{
            val links = lVar.blocks
            if (links != null) {
                for (link in links) {
                    // Links are tried in list order, and the first link with a rect under the tap
                    // decides. The exception is phone, email and URL links, which do nothing when
                    // links are disabled, so the loop moves on to the next link.
                    if (link.rects.none { PageHitTester.isPointInside(it, pdfX2, pdfY2) }) continue
                    when (link.linkType.ordinal) {
                        // A target that does not parse as an integer yields NoAction, which still
                        // ends the search, so media and articles are not checked.
                        3 -> return@resolve NumberParser.toIntOrNull(link.target)?.let { NavigateToPage(it) }
                            ?: NoAction

                        0 -> if (PageHitTester.areLinksEnabled()) {
                            return@resolve External(PageLinkAction.DialPhone(link.address))
                        }

                        1 -> if (PageHitTester.areLinksEnabled()) {
                            return@resolve External(PageLinkAction.ComposeEmail(link.target))
                        }

                        2 -> if (PageHitTester.areLinksEnabled()) {
                            return@resolve External(PageLinkAction.OpenUrl(link.address))
                        }

                        4 -> return@resolve NoAction
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }
            val media = lVar.media
            if (media != null) {
                for (item in media) {
                    val layout = item.layout
                    if (layout != null && PageHitTester.isPointInside(layout, pdfX2, pdfY2)) {
                        return@resolve Toast("MediaContent tapped: $item")
                    }
                }
            }
            // For each article, the next link, the previous link and the page reference are
            // checked in that order. An article link whose target article, page or page number is
            // null gives NoAction and stops the search.
            val articles = lVar.expunges
            if (articles != null) {
                for (article in articles) {
                    val nextLink = article.nextLink
                    if (nextLink != null) {
                        val layout = nextLink.layout
                        if (layout != null && PageHitTester.isPointInside(layout, pdfX2, pdfY2)) {
                            return@resolve nextLink.targetArticle()?.page?.pageNumber?.let { NavigateToPage(it) }
                                ?: NoAction
                        }
                    }
                    val previousLink = article.previousLink
                    if (previousLink != null) {
                        val layout = previousLink.layout
                        if (layout != null && PageHitTester.isPointInside(layout, pdfX2, pdfY2)) {
                            return@resolve previousLink.targetArticle()?.page?.pageNumber?.let { NavigateToPage(it) }
                                ?: NoAction
                        }
                    }
                    val pageReference = article.pageReference
                    if (pageReference != null) {
                        val layout = pageReference.layout
                        if (layout != null && PageHitTester.isPointInside(layout, pdfX2, pdfY2)) {
                            return@resolve NavigateToPage(pageReference.pageNumber)
                        }
                    }
                }
            }
            // Headlines get a separate pass over all articles, so an article link or page
            // reference on any article wins over a headline hit.
            val headlineArticles = lVar.expunges
            if (headlineArticles != null) {
                for (article in headlineArticles) {
                    val headline = article.getHeadline(false) ?: continue
                    val children = headline.children
                    if (children != null && children.any { PageHitTester.isPointInside(it, pdfX2, pdfY2) }) {
                        return@resolve Toast("Article title tapped: ${headline.text}")
                    }
                }
            }
            NoMatch
        }
        // trySend does not suspend; if a channel cannot take the value, it is dropped and the
        // failure result is ignored.
        when (tapResolution) {
            is NavigateToPage -> {
                // Page numbers are 1-based; spreads show two pages per position on large tablets
                val i3 = (tapResolution.pageNumber - 1).coerceAtLeast(0)
                viewModel.pageNumberState.value = (
                    (if (DeviceInfo.isXLargeTablet()) (i3 + 1) / 2 else i3)
                )
            }

            is External -> viewModel.scrollChannel.trySend(tapResolution.action)
            is Toast -> viewModel.zoomInChannel.trySend(tapResolution.message)
            NoAction -> {}
            NoMatch -> viewModel.toggleEnabled()
        }
    }
}
