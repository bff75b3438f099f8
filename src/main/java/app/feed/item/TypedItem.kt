/*
 * A base display item tagged with an ItemType. getType returns 1 unless a subclass overrides it,
 * while the null title and the hashCode-based id are final for every subclass.
 */
package app.feed.item

open class TypedItem(
    type: ItemType
) : DisplayItem {
    /**
     * This tag is kept apart from getType, so subclasses can change the int type while the tag
     * passes through unchanged.
     */
    @JvmField val itemType: ItemType = type

    override fun getType(): Int = 1

    final override fun getTitle2(): String? = null

    final override fun getItemId(): Long = hashCode().toLong()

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
