package app.db.entity

/**
 * An entry of a catalog list: a publication, a page or a category (items.ContentItem names this type).
 */
interface ContentItem
