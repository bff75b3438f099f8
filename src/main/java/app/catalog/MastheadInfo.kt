package app.catalog

/**
 * The masthead info of a publication (its color and white image ids and size), under the name the
 * book reader's mapper reads it by: the masthead response item.
 */
typealias MastheadInfo = masthead2.MastheadDto
