/*
 * Acts as a three-argument callback split by kind. Kind 0 draws a footer inside a lazy grid item.
 * Every other kind casts the fragment arguments, then fetches the AttachComponent from target's
 * ComponentHost and reports the attach to its listener.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.attach.AttachComponent
import app.footer.FooterKt
import app.hosts.ComponentHost
import app.items.ItemClickCallback

class SectionItemLambda(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : Function3<Any?, Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (kind) {
            0 -> {
                p1 as androidx.compose.foundation.lazy.grid.LazyGridItemScope
                val composer = p2 as Composer
                val bits = p3 as Int
                // The body is skipped only when bit 0 is clear, bit 4 is set and the composer is
                // skipping. For example, bits 16 gives 16 and may skip, while bits 17 gives 17 and
                // runs the body.
                if ((bits and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceableGroup(5004770)
                    val onItemClick = target as Function1<*, *>
                    val listChanged = composer.changed(onItemClick)
                    var observed = composer.rememberedValue()
                    // The click wrapper is rebuilt when onItemClick changed or nothing is stored
                    // yet. Otherwise Footer gets the same instance across recompositions.
                    if (listChanged || observed == androidx.compose.runtime.Composer.Empty) {
                        observed = ItemClickCallback(1, onItemClick)
                        composer.updateRememberedValue(observed)
                    }
                    val callback = observed as () -> Unit
                    composer.endReplaceableGroup()
                    FooterKt.Footer(null, callback, composer, 0)
                }
            }
            else -> {
                p1 as FragmentManager
                p2 as Fragment
                p3 as Context
                val component = (target as ComponentHost).getComponent() as AttachComponent
                component.attachListener.onAttached()
            }
        }
    }
}
