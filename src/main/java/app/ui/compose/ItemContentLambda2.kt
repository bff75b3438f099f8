package app.ui.compose

import shimmer.Shimmers

/**
 * Grid item content showing a shimmer placeholder cell.
 */
class ItemContentLambda2 : (Any?, Any?, Any?, Any?) -> Any? {

    override fun invoke(o: Any?, o1: Any?, o2: Any?, o3: Any?): Any? {
        o as j0.v_2
        o1 as Int
        val composer = o2 as androidx.compose.runtime.Composer
        val changed = o3 as Int
        // Masking with 0x81 keeps bits 0 and 7. Drawing is skipped only when bit 7 alone is set
        // and composer.skipping holds.
        if ((changed and 0x81) == 128 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            Shimmers.ShimmerCell(null, composer, 0)
        }
        return Unit
    }
}
