/*
 * An open title item holding a title and span count; getTitle2 returns null rather than the title,
 * and subclasses can change only the type.
 */
package app.feed.item

open class TitleItem(
    @JvmField val title: String,
    @JvmField val spanCount: Int
) : DisplayItem {

    final override fun getTitle2(): String? = null

    final override fun getItemId(): Long = hashCode().toLong()

    override fun getType(): Int = 1
}
