package rects

/** No highlight rectangles (the replica tap handlers' cleared selection): defaults.EmptyRects. */
typealias EmptyRects = defaults.EmptyRects
