package app.callbacks4

/** A bus event that changes the user's collections: the open bookmark dialog reloads them. */
class PageSetEventHandler(@JvmField val kind: Int, @JvmField val target: Any?) : io.reactivex.functions.Consumer<Any> {

    override fun accept(event: Any) {
        (target as CollectionBookmarkDialog).refreshCollections()
    }
}
