/*
 * Holds a list of publications; catalog is only a constructor parameter and is not kept as a
 * property.
 */
package app.events

import catalog3.CatalogLoader
import com.evsanor.pressreader.android.core.catalog.Publication2

class ItemList(catalog: CatalogLoader, val items: List<Publication2>)
