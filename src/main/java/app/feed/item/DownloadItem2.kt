/*
 * A display item of type 14 that holds a download's title and its download state.
 */
package app.feed.item

class DownloadItem2 : DisplayItem {
    @JvmField var title: String? = null

    enum class DownloadState {
        NotCompleted,
        Completed,
        Canceled
    }

    /**
     * Stays null until it is set.
     */
    @JvmField var state: DownloadState? = null

    override fun getTitle2(): String? = title

    /**
     * This is not a data class, so items with equal fields still get different ids.
     */
    override fun getItemId(): Long = hashCode().toLong()

    override fun getType(): Int = 14
}
