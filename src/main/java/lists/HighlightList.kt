package lists

import app.reading.geometry.PageHighlight
import kotlinx.collections.immutable.ImmutableList

/** The highlight rectangles of one replica page, as an immutable list. */
typealias HighlightList = ImmutableList<PageHighlight>
