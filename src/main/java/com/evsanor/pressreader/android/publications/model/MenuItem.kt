/*
 * Gson model for one menu entry. The JSON keys localizedKey and iconName fill title and icon, and
 * isFolded defaults to false.
 */
package com.evsanor.pressreader.android.publications.model

import com.google.gson.annotations.SerializedName

data class MenuItem(
    @SerializedName("type") var type: MenuItemType? = null,
    @SerializedName("localizedKey") var title: String? = null,
    @SerializedName("iconName") var icon: String? = null,
    @SerializedName("url") var url: String? = null,
    @SerializedName("isFolded") var isFolded: Boolean = false
)
