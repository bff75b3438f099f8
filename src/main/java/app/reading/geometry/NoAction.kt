package app.reading.geometry

/**
 * A tap that hit a link or article but leads nowhere (e.g. a target that does not parse): nothing happens.
 */
object NoAction
