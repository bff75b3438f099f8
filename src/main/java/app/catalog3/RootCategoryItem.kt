/*
 * Describes one root catalog entry as a content item: its resource kind, display name, publication
 * count, and optional country, image and title fields.
 */
package app.catalog3

import items.ContentItem

data class RootCategoryItem(
    val id: Long,
    val rootCategoryType: ResourceType,
    val name: String = "",
    val displayName: String,
    val slug: String = "",
    val iso: String? = null,
    val publicationsCount: Int,
    val titlePublicationCid: String? = null,
    val isCountry: Boolean = false,
    val displayNameLang: String = "",
    val imageUrl: String? = null
) : ContentItem
