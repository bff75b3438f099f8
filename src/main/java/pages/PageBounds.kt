package pages

/** A page's bounds: left, top, width and height in layout units. */
typealias PageBounds = app.article.LayoutRect
