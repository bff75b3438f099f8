/*
 * Catalog category, region or country root, linked to its parent to form a tree. Equality and
 * hashing cover id, name, the parent chain, depth, displayName and slug, but not order or
 * serviceId.
 */
package catalog3

class Category (
    @JvmField var id: String?,
    @JvmField var name: String
) : CatalogItem() {

    companion object {
        /** From a catalog node whose name may be missing: the name is then empty. */
        operator fun invoke(id: String?, name: String?): Category = Category(id, name ?: "")
    }

    // Nullable parent to handle top-level categories
    @JvmField var parent: Category? = null

    var depth: Int = 0
    @JvmField var displayName: String = name
    @JvmField var slug: String = name
    @JvmField var order: Int = 0

    /**
     * Parents are compared with equals, so the check walks the whole ancestor chain; two
     * categories with equal fields but different parents are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other::class.java) return false

        val category = other as Category

        if (if (id != null) id != category.id else category.id != null) return false
        if (name != category.name) return false
        if (if (parent != null) parent != category.parent else category.parent != null) return false
        if (depth != category.depth) return false
        if (displayName != category.displayName) return false
        if (slug != category.slug) return false

        return true
    }

    /**
     * Uses the same fields as equals, so equal categories hash alike; a null id or parent
     * contributes 0.
     */
    override fun hashCode(): Int {
        var idHash = if (id != null) id.hashCode() else 0
        var result = (idHash * 31)
        result = (result + name.hashCode()) * 31

        var parentHash = if (parent != null) parent.hashCode() else 0
        result = (result + parentHash) * 31
        result = (result + depth) * 31

        result = (result + displayName.hashCode()) * 31
        result = (result + slug.hashCode())

        return result
    }

    override fun toString(): String {
        return "Category(id=$id, name=${name})"
    }
}
