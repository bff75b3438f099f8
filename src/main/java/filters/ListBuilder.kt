package filters

import catalog.items.CatalogTopLevelFilterItem

/** The top-level filters of the catalog filter section, as PublicationListMapper builds them. */
typealias ListBuilder = List<CatalogTopLevelFilterItem>
