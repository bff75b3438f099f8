/*
 * Event that carries a catalog loader together with its list of publications.
 */
package app.events

import catalog3.CatalogLoader
import com.evsanor.pressreader.android.core.catalog.Publication2

class CatalogItemsEvent(val catalog: CatalogLoader, val items: List<Publication2>)
