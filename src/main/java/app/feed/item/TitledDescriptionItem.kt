/*
 * A typed item of type 24 that carries a title and a description.
 */
package app.feed.item

class TitledDescriptionItem(
    type: TypedItem.ItemType,
    @JvmField val title: String,
    @JvmField val description: String
) : TypedItem(type) {
    override fun getType(): Int = 24
}
