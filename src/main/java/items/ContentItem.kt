package items

/**
 * A catalog content entry that the catalog lists show: a category, a publication, a page. One type
 * with the entities' ContentItem (PublicationEntity and PageEntity are ones), so that the stored
 * publications mapped to entities are catalog items as they are.
 */
typealias ContentItem = app.db.entity.ContentItem
