package app.replica

/**
 * One tappable region of a replica page (a link, headline or media rectangle), in fractions of the
 * page: the page highlight the reader draws and hit-tests.
 */
typealias PageRegion = app.reading.geometry.PageHighlight
