/*
 * Captures the generic type List<Catalog.Publication2>, so Gson can deserialize the whole list.
 */
package catalog3

import com.google.gson.reflect.TypeToken

class PublicationListType : TypeToken<List<Catalog.Publication2>>()
