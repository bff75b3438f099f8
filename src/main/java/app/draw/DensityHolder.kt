/*
 * Density whose density and fontScale are read live from densityOwner's density, and which holds
 * the draw block most recently passed to drawWith.
 */
package app.draw

import androidx.window.layout.LayoutValueHolder
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Density

class DensityHolder : Density {
    override val density: Float
        get() = densityOwner.density.density

    override val fontScale: Float
        get() = densityOwner.density.fontScale


    /**
     * DrawNode replaces this with itself when created; until then ArticleFragment.DEFAULT supplies
     * density.
     */
    var densityOwner: Catalog = ArticleFragment.DEFAULT

    var drawResult: LayoutValueHolder? = null

    // Stores the block as the current draw result.
   fun drawWith(block: DrawScope.() -> Unit): LayoutValueHolder {
        val result = LayoutValueHolder()
        result.value = block
        this.drawResult = result

       return result
    }
}
