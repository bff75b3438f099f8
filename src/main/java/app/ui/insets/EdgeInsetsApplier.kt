package app.ui.insets

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Density

class EdgeInsetsApplier(
    private val options: Issue,
    private val target: Placeable,
    private val density: Density
) : Function1<Any, Unit> {

    override fun invoke(receiver: Any) {
        // Any receiver other than a placement scope throws ClassCastException.
        val scope = receiver as Placeable.PlacementScope
        // Places the target at the configured offsets, converted to pixels
        with(scope) {
            if (options.reversed) {
                // reversed only chooses the relative placement. Start and end are passed in the
                // same order.
                target.placeRelative(density.run { options.start.roundToPx() }, density.run { options.end.roundToPx() })
            } else {
                target.place(density.run { options.start.roundToPx() }, density.run { options.end.roundToPx() })
            }
        }
    }
}
