/*
 * A title item of type 10 that takes its text from a HomeFeedSection and passes a span count of 0.
 */
package app.feed.item

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

class SectionTitleItem(@JvmField val section: HomeFeedSection) : TitleItem(section.title, 0) {
    override fun getType(): Int = 10
}
