/*
 * Lists the four root resource kinds, each exposing its string through Typed.
 */
package app.catalog3

import app.types.Typed

enum class ResourceType(override val type: String) : Typed {
    PUBLICATION_TYPES("publication-types"),
    COUNTRIES("countries"),
    LANGUAGES("languages"),
    CATEGORIES("categories")
}
