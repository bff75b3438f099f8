package app.reading.geometry

/**
 * A tap that hit nothing on the page: the reader toggles its controls.
 */
object NoMatch
