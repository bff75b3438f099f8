/*
 * A display item of type 11 that wraps a HomeFeedSection, has no title and takes its id from its
 * own hashCode.
 */
package app.feed.item

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

class HomeFeedSectionItem(
    @JvmField val section: HomeFeedSection
) : DisplayItem {
    override fun getTitle2(): String? = null

    override fun getItemId(): Long = hashCode().toLong()

    override fun getType(): Int = 11
}
