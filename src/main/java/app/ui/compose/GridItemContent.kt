package app.ui.compose

import androidx.compose.runtime.Composer
import app.catalog.ui2.ShimmerCell

/**
 * Every cell is the same ShimmerCell. The item scope and index are not read.
 */
class GridItemContent : Function4<j0.v_2, Int, Composer, Int, Unit> {

    override fun invoke(p1: j0.v_2, p2: Int, p3: Composer, p4: Int) {
        // 0x81 keeps bits 0 and 7. The result equals 0x80 only when bit 7 is set and bit 0 is
        // clear.
        if (p4 and 0x81 == 0x80 && p3.s()) {
            p3.w()
        } else {
            ShimmerCell(null, p3, 0)
        }
    }

}
