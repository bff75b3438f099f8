package app.feed.item

import app.articles.Campaign

class TokenItem(
    @JvmField val source: Campaign,
    @JvmField val token: String
) : DisplayItem {
    override val title2: String
        get() = token

    /**
     * Every token from the same campaign gets the same id.
     */
    override val itemId: Long
        get() = source.campaignId.hashCode().toLong()

    override val type: Int
        get() = 7
}
