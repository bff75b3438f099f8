package publications.ui

import android.os.Bundle

/** How the catalog screen opened from the hub lists its publications. */
enum class ViewType { List, Grid }

/** The catalog's edit mode: MyPublications edits the user's own publications section. */
enum class EditMode { None, MyPublications }

/** The catalog screens the hub can open. */
enum class CatalogActivityType(val value: Int) {
    Publications(0),
    SearchExternal(1),
}

/**
 * The arguments the hub was opened with, and those it hands to a catalog screen it opens.
 */
class CatalogParams(
    val type: Int = CatalogActivityType.Publications.value,
    val sectionId: String? = null,
    val sectionTitle: String? = null,
    val editMode: EditMode = EditMode.None,
    val viewType: ViewType = ViewType.List,
    val localStoreId: String? = null,
    val localStoreTitle: String? = null,
    val extras: Bundle? = null,
) {
    companion object {
        /** Reads the hub's arguments; the titles stand in where the arguments carry none. */
        fun from(extras: Bundle, titleSectionDefault: String, localStoreTitle: String) = CatalogParams(
            sectionId = extras.getString("section_id"),
            sectionTitle = extras.getString("section_title") ?: titleSectionDefault,
            localStoreId = extras.getString("local_store_id"),
            localStoreTitle = extras.getString("local_store_title") ?: localStoreTitle,
            extras = extras,
        )
    }
}

class CatalogParamsBuilder {
    private var type = CatalogActivityType.Publications.value
    private var sectionId: String? = null
    private var sectionTitle: String? = null
    private var editMode = EditMode.None
    private var viewType = ViewType.List
    private var localStoreId: String? = null
    private var extras: Bundle? = null

    fun setType(type: Int) = apply { this.type = type }
    fun setSection(id: String?, title: String?) = apply { sectionId = id; sectionTitle = title }
    fun setEditMode(mode: EditMode) = apply { editMode = mode }
    fun setViewType(viewType: ViewType) = apply { this.viewType = viewType }
    fun setLocalStore(id: String?) = apply { localStoreId = id }
    fun setSearchExternalParams(params: Bundle?) = apply { extras = params }

    fun build() = CatalogParams(type, sectionId, sectionTitle, editMode, viewType, localStoreId, null, extras)
}
