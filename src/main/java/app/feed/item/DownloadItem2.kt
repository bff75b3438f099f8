package app.feed.item

class DownloadItem2 : DisplayItem {
    @JvmField var title: String? = null

    enum class DownloadState {
        NotCompleted,
        Completed,
        Canceled
    }

    /**
     * Null until assigned. None of the three states is set by default.
     */
    @JvmField var state: DownloadState? = null

    /**
     * Mirrors title, so it is also null until title is set.
     */
    override val title2: String?
        get() = title

    override val itemId: Long
        get() = hashCode().toLong()

    override val type: Int
        get() = 14
}
