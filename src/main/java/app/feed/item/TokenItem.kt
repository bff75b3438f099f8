/*
 * A display item of type 7 that pairs a Campaign with a token; the token serves as its title.
 */
package app.feed.item

import app.articles.Campaign

class TokenItem(
    @JvmField val source: Campaign,
    @JvmField val token: String
) : DisplayItem {
    override fun getTitle2(): String = token

    /**
     * Items with the same campaign share an id, whatever their token.
     */
    override fun getItemId(): Long = source.campaignId.hashCode().toLong()

    override fun getType(): Int = 7
}
