/*
 * Composable lambda that renders the wrapped content through AppHolder.render with key 7, and its
 * changed argument must be a Number.
 */
package app.ui.lazy

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import app.typing.ComposeKeys
import kotlin.jvm.internal.Lambda

class ContentSlotLambda(val content: ComposableLambda, i: Int) : Lambda<Any?>(2), (Any?, Any?) -> Any? {
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        (changedArg as Number).toInt()
        AppHolder.render(content, composer, ComposeKeys.keyOf(7))
        return Unit
    }
}
