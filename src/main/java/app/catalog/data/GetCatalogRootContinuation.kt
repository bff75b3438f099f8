package app.catalog.data

/**
 * Fetches the root navigation groups of the publications catalog.
 */
suspend fun PublicationsCatalogRemoteDataSourceImpl.getCatalogRoot() = publicationsCatalogServices.fetchRootCategories(
    prependBaseUrl("catalog/navigationgroups"),
    listOf(
        "publicationTypes",
        "BaseContentCatalog",
        "countries",
        "languages"
    ),
    null,
    null,
    accessTokenProvider.getOnlineToken2()
)
