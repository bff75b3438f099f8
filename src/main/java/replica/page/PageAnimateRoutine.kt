/*
 * Snaps the page back to its minimum zoom, without animation, whenever animation is turned off.
 */
package replica.page

import me.saket.telephoto.zoomable.ZoomableState

internal suspend fun PageAnimateRoutine(shouldAnimate: Boolean, pageState: ZoomableState) {
    if (!shouldAnimate) {
        if (!isAtMinZoom(pageState)) {
            pageState.resetZoom(withAnimation = false)
        }
    }
}
