package app.article2

import com.evsanor.pressreader.android.flow.base.FlowFragment

/**
 * Reacts to a text style change; [kind] picks the target.
 * 0: a [FlowFragment]: its cards are bound again with the new text scale.
 */
class StyleChangeHandler(val kind: Int, val target: Any) : (Any?) -> Unit {
    override fun invoke(event: Any?) {
        when (kind) {
            0 -> (target as FlowFragment).adapter.notifyDataSetChanged()
        }
    }
}
