package replica.page

import app.compose.e1_2
import f60.o_2
import f60.y0_2

/**
 * Does nothing when shouldAnimate is true or isAtMinZoom reports true.
 */
internal suspend fun PageAnimateRoutine(shouldAnimate: Boolean, pageState: o_2) {
    if (!shouldAnimate) {
        if (!isAtMinZoom(pageState)) {
            val animatable = e1_2<Float>(0)
            y0_2.a_2.a(
                pageState,
                1.0f,
                0L,
                animatable,
                2
            )
        }
    }
}
