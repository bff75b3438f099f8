package items

/**
 * A catalog content entry that the catalog lists show: a category, a publication, a page. The
 * entities' ContentItem (PublicationEntity, PageEntity are ones) extends it.
 */
interface ContentItem
