package app.feed.item

open class TitleItem(
    @JvmField val title: String,
    @JvmField val spanCount: Int
) : DisplayItem {

    final override val title2: String?
        get() = null

    /**
     * Final, so subclasses keep the per-instance identity id and override only type.
     */
    final override val itemId: Long
        get() = hashCode().toLong()

    override val type: Int
        get() = 1
}
