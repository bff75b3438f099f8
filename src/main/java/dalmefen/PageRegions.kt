package dalmefen

import app.article.Page
import app.factory3.InternalModule
import app.replica.PageRegion
import kotlinx.collections.immutable.ImmutableList

/**
 * The regions of a replica page and their placement inside a two-page spread.
 */
object PageRegions {

    /** The page's link, headline and media rectangles, in fractions of the page size. */
    fun of(page: Page): ImmutableList<PageRegion> = InternalModule.pageRegions(page)

    /**
     * The region moved into the horizontal span [from]..[to] of a spread (fractions of the spread
     * width); its top and bottom stay as they are.
     */
    fun scale(region: PageRegion, from: Float, to: Float): PageRegion = with(InternalModule.Companion) { region.inSpread(from, to) }
}
