/*
 * Section kinds of the publication hub. Each constant is read from the JSON name in its
 * annotation, which can differ from the constant name: "favorites" gives MyPublications.
 */
package com.evsanor.pressreader.android.publications.model

import com.google.gson.annotations.SerializedName

enum class Type {
    /**
     * Changing an annotation string breaks bundled configurations that still use the old name, and
     * Gson turns an unrecognised name into null.
     */
    @SerializedName("all")
    All,
    @SerializedName("today_editions")
    TodayEditions,
    @SerializedName("co_branding_banner")
    DalraVanBanner,
    @SerializedName("recommended")
    Recommended,
    @SerializedName("filter")
    CommonFilterButtons,
    @SerializedName("categories")
    Categories,
    @SerializedName("category_buttons")
    CategoryButtons,
    @SerializedName("favorites")
    MyPublications,
    @SerializedName("downloaded")
    MyDownloaded,
    @SerializedName("latest_issues")
    LatestIssues,
    @SerializedName("linked_services")
    LinkedServices,
    @SerializedName("recently_read")
    NorviRen,
    @SerializedName("top_magazines")
    TopMagazines,
    @SerializedName("top_newspapers")
    TopNewspapers,
    @SerializedName("books")
    Books,
    @SerializedName("hotspot")
    HotSpot,
    @SerializedName("puzzles")
    Puzzles,
    @SerializedName("video")
    Video,
    @SerializedName("podcast")
    Podcast,
    @SerializedName("online_editions")
    OnlineEditions
}
