package imageloading

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Image request listener that runs [onLoadFailed] when the load fails and lets a loaded image go on
 * to its target.
 */
class ImageLoadListener<T> : RequestListener<T> {
    @JvmField
    var onLoadFailed: (() -> Unit)? = null

    override fun onResourceReady(resource: T & Any, model: Any, target: Target<T>?, dataSource: DataSource, isFirstResource: Boolean): Boolean = false

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean): Boolean {
        onLoadFailed?.invoke()
        return false
    }
}
