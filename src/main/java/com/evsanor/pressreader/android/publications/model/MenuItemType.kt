/*
 * Lists the kinds of menu entry that Gson reads from the type field, each bound to its JSON string
 * by SerializedName.
 */
package com.evsanor.pressreader.android.publications.model

import com.google.gson.annotations.SerializedName

enum class MenuItemType {
    @SerializedName("home") HOME,
    @SerializedName("catalog") CATALOG,
    @SerializedName("library") LIBRARY,
    /**
     * The JSON string is videos, while the constant is VIDEO.
     */
    @SerializedName("videos") VIDEO,
    @SerializedName("podcasts") PODCASTS,
    @SerializedName("bookmarks") BOOKMARKS,
    @SerializedName("order") ORDER,
    @SerializedName("account") ACCOUNT,
    @SerializedName("hotspot") HOTSPOT,
    @SerializedName("settings") SETTINGS,
    @SerializedName("about") ABOUT,
    @SerializedName("blog") BLOG,
    @SerializedName("help") HELP,
    @SerializedName("sendFeedback") SEND_FEEDBACK,
    @SerializedName("webView") WEBVIEW,
    /**
     * NavBarConfiguration also appends MORE itself as the final bar button.
     */
    @SerializedName("more") MORE,
    /**
     * Gson turns a type string it does not recognize into null in MenuItem.type.
     */
    @SerializedName("customerSupport") CUSTOMER_SUPPORT,
}
