package com.evsanor.pressreader.android.core.catalog

/** A catalog query's settings the old catalog screens set on their NewspaperFilter. */
object CatalogQuery {
    /** The order of the query's rows; the catalog lists them in its default order. */
    enum class Order {
        DEFAULT
    }
}
