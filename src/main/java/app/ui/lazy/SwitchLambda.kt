/*
 * Lambda with two behaviors, picked by the public constructor used. Mode 0 is a measure block: it
 * wraps the SubcomposeMeasureScope in a LazyMeasureScope for the owner and returns the block's
 * MeasureResult. Mode 1 is composable content that draws TextLayout with the stored options and
 * body under key 49. Arguments are cast to the types each mode expects, so passing the other
 * mode's arguments throws ClassCastException.
 */
package app.ui.lazy

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints
import app.typing.ComposeKeys
import kotlin.jvm.internal.Lambda

class SwitchLambda private constructor(val mode: Int, val owner: Any, val block: Any) : Lambda<Any?>(2), (Any?, Any?) -> Any? {

    constructor(owner: MoreClickListener, block: Function2<LazyLayoutScope, Constraints, MeasureResult>) : this(0, owner, block)

    constructor(rowTextInfo: TextLayoutOptions, body: ComposableLambda, i: Int) : this(1, rowTextInfo, body)

    override fun invoke(first: Any?, second: Any?): Any? {
        when (mode) {
            0 -> {
                val measureScope = first as SubcomposeMeasureScope
                val constraints = second as Constraints
                return (this.block as Function2<LazyLayoutScope, Constraints, MeasureResult>)
                    .invoke(LazyMeasureScope(owner as MoreClickListener, measureScope), constraints)
            }

            else -> {
                val composer = first as Composer
                (second as Number).toInt()
                TextLayout(owner as TextLayoutOptions, block as ComposableLambda, composer, ComposeKeys.keyOf(49))
                return Unit
            }
        }
    }
}
