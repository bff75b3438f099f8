/*
 * Composable lambda that passes its stored state, modifier, layout owner and measure block to
 * LazyItemsLayout, along with the current composer and key 1; the changed argument is only
 * converted from a Number.
 */
package app.ui.lazy

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.unit.Constraints
import app.typing.ComposeKeys
import kotlin.jvm.internal.Lambda

class LayoutLambda(
    val state: y20.m_2,
    val keyProvider: Modifier,
    val itemProvider: ListLayoutOwner,
    val content: Function2<LazyLayoutScope, Constraints, MeasureResult>,
    i: Int
) : Lambda<Any?>(2), (Any?, Any?) -> Any? {
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        (changedArg as Number).toInt()
        LazyItemsLayout(state, keyProvider, itemProvider, content, composer, ComposeKeys.keyOf(1))
        return Unit
    }
}
