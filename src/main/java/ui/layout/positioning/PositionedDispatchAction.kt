/*
 * Clears the node's pending dispatch before placing it, so a dispatch set again during placement
 * is kept. It also wraps placement in a trace section that is closed even if placement throws.
 */
package ui.layout.positioning

import android.os.Trace

class PositionedDispatchAction(private val node: LayoutNode) : () -> Unit {
    override fun invoke() {
        node.pendingDispatch = null
        Trace.beginSection("OnPositionedDispatch")
        try {
            node.performPlacement()
        } finally {
            Trace.endSection()
        }
    }
}
