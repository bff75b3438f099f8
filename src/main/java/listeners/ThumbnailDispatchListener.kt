package listeners

import io.reactivex.functions.Consumer

/**
 * The rx consumer of a library thumbnail's refresh events: each event goes to the function it
 * wraps (MyLibraryThumbnailView hands it the SwitchingInvoker that rebinds its cell).
 */
class ThumbnailDispatchListener(@JvmField val target: (Any?) -> Any?) : Consumer<Any?> {
    override fun accept(value: Any?) {
        target(value)
    }
}
