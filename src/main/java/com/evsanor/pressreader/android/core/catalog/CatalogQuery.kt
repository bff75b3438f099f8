package com.evsanor.pressreader.android.core.catalog

/** A catalog query's settings the catalog screens set on their NewspaperFilter. */
object CatalogQuery {
    /** The order of the query's rows; key is the order the books search sends (null: the server's default). */
    enum class Order(val key: String?) {
        DEFAULT(null)
    }
}
