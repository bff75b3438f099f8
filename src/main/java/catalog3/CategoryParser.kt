/*
 * Fetches the catalog XML and turns nested category nodes into entries of a name-keyed map, with
 * each entry's parent set to the category of the enclosing node. CatalogLoader3 calls
 * parseCategories with its shared maps, so a category repeated across the document collapses into
 * one instance.
 */
package catalog3

import app.data.ApiRequest
import app.xml.XmlNode
import app.util.DateFormats

class CategoryParser(
    val context: CatalogLoader
) {
    val service = context.service

    /**
     * Requests the service's catalog ("get-titles") and returns its response node, whose children
     * are the categories, countries, groups and newspapers that CatalogLoader3 reads.
     */
    fun load(): XmlNode? {
        val request = ApiRequest("get-titles", true)
        request.request(service, null)
        return request.responseNode
    }

    /**
     * Recurses depth-first. An existing entry is updated in place and takes the most recent
     * parent, and a name or id missing from the node keeps the current value. An order attribute
     * that is not an integer throws NumberFormatException, which is not caught here.
     */
    fun parseCategories(
        targetMap: HashMap<String, Category>,
        parentNode: XmlNode,
        parentCategory: Category?
    ) {
        val children = parentNode.children

        for (childNode in children) {
            val key = childNode.getAttribute("name")
            val childCategory: Category

            if (targetMap.containsKey(key)) {
                // The category exists, update it
                childCategory = targetMap.get(key)!!

                childCategory.name = DateFormats.optAttribute(childNode, "name", null) ?: childCategory.name
                childCategory.displayName = DateFormats.optAttribute(childNode, "display-name", childCategory.name) ?: childCategory.name
                childCategory.slug = DateFormats.optAttribute(childNode, "slug", childCategory.name) ?: childCategory.name
                childCategory.id = DateFormats.optAttribute(childNode, "id", childCategory.id)

                val orderStr = DateFormats.optAttribute(childNode, "order", "0")
                childCategory.order = orderStr!!.toInt()

                childCategory.parent = parentCategory
            } else {
                // Create new category
                val id = DateFormats.optAttribute(childNode, "id", null)
                val name = DateFormats.optAttribute(childNode, "name", null)

                childCategory = Category(id, name)

                // Apply properties
                childCategory.displayName = DateFormats.optAttribute(childNode, "display-name", name) ?: childCategory.name
                childCategory.slug = DateFormats.optAttribute(childNode, "slug", name) ?: childCategory.name

                val orderStr = DateFormats.optAttribute(childNode, "order", "0")
                childCategory.order = orderStr!!.toInt()

                // serviceId is set only on newly created categories; existing entries keep theirs.
                childCategory.serviceId = service.serviceId
                childCategory.parent = parentCategory

                targetMap.put(key, childCategory)
            }

            // Recursive call for children
            parseCategories(targetMap, childNode, childCategory)
        }
    }
}
