package app.catalog8

// The names FeaturedCategoryRepository and RecommendedCategoryFlow call the recommended publications flow
// and the featured repository by.

internal typealias RecommendedPublicationsFlow = RecommendedCategoryFlow

internal typealias CatalogFeaturedDataRepository = FeaturedCategoryRepository
