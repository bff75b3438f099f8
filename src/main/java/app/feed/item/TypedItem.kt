package app.feed.item

open class TypedItem(
    type: ItemType
) : DisplayItem {
    @JvmField val itemType: ItemType = type

    /**
     * Same row type as TitleItem. The ItemType is kept separately and does not change it.
     */
    override val type: Int
        get() = 1

    final override val title2: String?
        get() = null

    final override val itemId: Long
        get() = hashCode().toLong()

    enum class ItemType {
        NEWSPAPER,
        VIDEOS,
        PODCASTS,
        RSS,
        DOWNLOADED,
        BOOKMARKS,
        HEADER,
        INTERESTS,
        SEARCH_PUBLICATIONS,
        SEARCH_INTERESTS,
        SEARCH_STORIES,
        SEARCH_BOOKS
    }
}
