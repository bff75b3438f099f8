package items

/**
 * A catalog content entry that the catalog lists show: a category, a publication, a page. The
 * same type as the entities' ContentItem (PublicationEntity, PageEntity are ones).
 */
typealias ContentItem = app.db.entity.ContentItem
