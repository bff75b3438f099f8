package app.reader.gallery

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.ProgressBar
import app.arguments.hide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * The gallery page's picture target: shows the loaded picture in the page's image view and hides
 * the page's progress bar once the load has ended, whether it gave a picture or failed.
 */
class ArticleScrollEvent(imageView: ImageView, private val progressBar: ProgressBar) :
    DrawableImageViewTarget(imageView) {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        super.onResourceReady(resource, transition)
        progressBar.hide()
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        progressBar.hide()
    }
}
