package app.feed.item

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

class HomeFeedSectionItem(
    @JvmField val section: HomeFeedSection
) : DisplayItem {
    override val title2: String?
        get() = null

    /**
     * Identity hash, so each instance gets its own id, even for the same section.
     */
    override val itemId: Long
        get() = hashCode().toLong()

    override val type: Int
        get() = 11
}
