/*
 * A typed item of type 15 with a title and a highlight flag, built with a date.
 */
package app.feed.item

import java.util.Date

class TitledDateItem(
    type: TypedItem.ItemType,
    @JvmField val title: String,
    date: Date,
    @JvmField val highlighted: Boolean
) : TypedItem(type) {
    override fun getType(): Int = 15
}
