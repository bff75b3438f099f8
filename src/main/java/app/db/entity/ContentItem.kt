package app.db.entity

/**
 * An entry of a catalog list: a publication, a page or a category (a catalog list's items.ContentItem).
 */
interface ContentItem : items.ContentItem
