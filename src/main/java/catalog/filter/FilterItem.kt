package catalog.filter

/**
 * A filter pick from the publications list toolbar (a country, language, region or category list,
 * or a plain filter), handed to the screen that opens it.
 */
sealed class FilterItem
