package app.catalog8

/**
 * A category's resources from the catalog server (Result of the navigation groups) as its filter
 * groups: the flow CatalogRootDataRepository2.getFilters hands out.
 */
internal typealias CatalogResourcesList = CategoryFilterFlow
