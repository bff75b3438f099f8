package imageloading

import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener

/**
 * Image request listener that runs [onLoadFailed] when the load fails and lets a loaded image go on
 * to its target.
 */
class ImageLoadListener<T> : RequestListener<T> {
    @JvmField
    var onLoadFailed: (() -> Unit)? = null

    override fun onResourceReady(resource: T): Boolean = false

    override fun onLoadFailed(e: GlideException?) {
        onLoadFailed?.invoke()
    }
}
