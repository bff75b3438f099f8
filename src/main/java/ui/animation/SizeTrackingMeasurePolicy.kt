/*
 * Stacks every child at the top-left corner inside a box as wide as the widest child and as tall
 * as the tallest. It publishes that size into shared state. Lookahead passes always publish, while
 * ordinary passes publish only until the first lookahead pass, after which the state keeps the
 * lookahead size.
 */
package ui.animation

import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import kotlin.math.max

class SizeTrackingMeasurePolicy(
    private val state: MeasureState,
) : MeasurePolicy {
    // Once a lookahead pass has reported the size, later passes leave it alone
    private var placed = false
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        val placeables = ArrayList<Placeable>(measurables.size)
        var maxWidth = 0
        var maxHeight = 0
        for (i in measurables.indices) {
            // Each child gets the parent's constraints unchanged, so children never limit one
            // another.
            val placeable = measurables[i].measure(constraints)
            // Example: children of 100x40 and 60x80 give a box of 100x80.
            maxWidth = max(maxWidth, placeable.width)
            maxHeight = max(maxHeight, placeable.height)
            placeables.add(placeable)
        }
        if (isLookingAhead) {
            placed = true
            state.size.value = IntSize(maxWidth, maxHeight)
        } else if (!placed) {
            state.size.value = IntSize(maxWidth, maxHeight)
        }
        return layout(maxWidth, maxHeight, emptyMap(), PlaceChildren(placeables))
    }

    class PlaceChildren(
        private val placeables: ArrayList<Placeable>,
    ) : Function1<Placeable.PlacementScope, Unit> {
        /**
         * Children are placed at the origin in measure order, so later ones draw over earlier
         * ones.
         */
        override fun invoke(scope: Placeable.PlacementScope) {
            for (i in 0 until placeables.size) {
                with(scope) { placeables[i].place(0, 0) }
            }
        }
    }
}
