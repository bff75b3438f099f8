/*
 * Maps any size to zero width and height, ignoring its input.
 */
package ui.animation

import androidx.compose.ui.unit.IntSize

object ZeroOffsetMapper : Function1<IntSize, IntSize> {
    override fun invoke(p: IntSize): IntSize = IntSize(0, 0)
}
