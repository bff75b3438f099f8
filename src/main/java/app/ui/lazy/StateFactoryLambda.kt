/*
 * Effect callback that stores a new TypeProjection on the shared layout owner, built from the
 * click listener, the subcompose state and the item provider, and then wraps that owner in a
 * LazyState.
 */
package app.ui.lazy

import androidx.compose.ui.layout.SubcomposeLayoutState
import kotlin.jvm.internal.Lambda

class StateFactoryLambda(
    val state: ListLayoutOwner,
    val scope: MoreClickListener,
    val measurer: SubcomposeLayoutState,
    val itemProvider: DefaultObject
) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(effectScope: Any?): Any? {
        state.projection = TypeProjection(scope, measurer, itemProvider)
        return LazyState(state)
    }

}
