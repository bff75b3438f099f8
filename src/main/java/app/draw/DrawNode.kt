/*
 * Modifier node that builds its drawing by running inputs against the shared DensityHolder, then
 * replays the stored block until something invalidates it. Density, observed-read, measure and
 * layout-direction changes all call invalidateDrawCache, which releases graphics, clears the flag
 * and the stored result, and requests a redraw. The node makes itself the holder's density owner,
 * so the holder reports this layout node's density.
 */
package app.draw

import blocks.DrawCacheBlock
import geometry.SizeConversions
import node.DrawNodes
import node.NodeDrawScope
import node.NodeUtils
import node.ObserverNode
import node.ObserverNodes
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import unit.FontFamilyResolver

/**
 * [Modifier.Node] that builds a draw cache on its first draw and draws from it.
 */
class DrawNode(
    val context: DensityHolder,
    val inputs: DrawCacheBlock
) : Modifier.Node(), ArticleScrollEvent, ObserverNode, Catalog {

    /**
     * True once the current draw result is built; invalidateDrawCache resets it.
     */
    var drawn = false

    override fun size(): Long = SizeConversions.toSize(NodeUtils.requireCoordinator(this, 128).size)

    override fun onDensityChange() {
        invalidateDrawCache()
    }

    override fun onObservedReadsChanged() {
        invalidateDrawCache()
    }

    override fun onMeasureResultChanged() {
        invalidateDrawCache()
    }

    override fun onLayoutDirectionChange() {
        invalidateDrawCache()
    }

    /**
     * Released on each invalidation and on detach.
     */
    var graphics: ArticleReplicaRequest? = null

    init {
        context.densityOwner = this
        // Lazily creates the graphics holder and attaches the owner's graphics context.
        val provider: () -> ArticleReplicaRequest = {
            val graphics = graphics
                ?: ArticleReplicaRequest().also {
                    graphics = it
                }
            if (graphics.graphicsContext == null) {
                val graphicsContext = NodeUtils.requireOwner(this).graphicsContext
                graphics.release()
                graphics.graphicsContext = graphicsContext
            }
            graphics
        }
    }



    override fun invalidateDrawCache() {
        graphics?.release()
        drawn = false
        context.drawResult = null
        DrawNodes.invalidateDraw(this)
    }



    override val density: Density
        get() = NodeUtils.requireLayoutNode(this).density

    override val layoutDirection: FontFamilyResolver
        get() = NodeUtils.requireLayoutNode(this).layoutDirection


    /**
     * Builds the draw cache once after each invalidation, then draws the cached result.
     */

      override  fun draw(emitter: NodeDrawScope) {
        if (!drawn) {
            // Cleared first, so the check below passes only if inputs called drawWith during this
            // build.
            context.drawResult = null
            // Reads made while building are observed, so a change to them triggers
            // onObservedReadsChanged and a rebuild.
            ObserverNodes.observeReads(this) {
                inputs.invoke(context)
            }

            checkNotNull(context.drawResult) {
                "DrawResult not defined, did you forget to call onDraw?"
            }
            drawn = true
        }

        context.drawResult!!.value.invoke(emitter)
    }

    override fun onDetach() {
        graphics?.release()
    }

}
