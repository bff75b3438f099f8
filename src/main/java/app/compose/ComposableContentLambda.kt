/*
 * Wraps a ComposableSlot as a two-argument Compose lambda that renders it with a stored value and
 * stored flags.
 */
package app.compose

import androidx.compose.runtime.Composer
import app.typing.ComposeUtils
import kotlin.jvm.internal.Lambda

class ComposableContentLambda(
    val content: ComposableSlot<Any?>,
    val value: Boolean?,
    val changedFlags: Int
) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {
    override fun invoke(composerArg: Any?, changedArg: Any?) {
        val composer = composerArg as Composer
        (changedArg as Number).toInt()
        // Rendering uses changedFlags with its lowest bit set, passed through
        // ComposeUtils.updateChangedFlags, rather than the changed argument.
        content.render(
            value = value,
            composer = composer,
            changed = ComposeUtils.updateChangedFlags(changedFlags or 1)
        )
    }
}
