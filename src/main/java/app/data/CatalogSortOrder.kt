/*
 * Two orderings for catalog results: by relevance or by date.
 */
package app.data

enum class CatalogSortOrder {
    Relevance,
    Date
}
