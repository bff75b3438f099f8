package app.radio2

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Lets a loaded image through to its target and runs [onLoadFailed] when the load fails (the
 * radio screen swaps the publication logo back for the byline then).
 */
class ImageLoadListener<T> : RequestListener<T> {
    var onLoadFailed: (() -> Unit)? = null

    override fun onResourceReady(resource: T & Any, model: Any, target: Target<T>?, dataSource: DataSource, isFirstResource: Boolean): Boolean = false

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean): Boolean {
        onLoadFailed?.invoke()
        return false
    }
}
