package items

/**
 * A catalog content entry that the catalog lists show: a category, a publication, a page.
 */
interface ContentItem
