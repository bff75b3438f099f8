package app.publications.ui

import android.widget.ImageView
import app.common.ImageUrls
import com.bumptech.glide.Glide

/**
 * Loads a publication's masthead into an ImageView. The masthead URL is built the way the catalog
 * builds its masthead URLs (ImageUrls.buildThumbnailUrl): the image server URL (the source) joined
 * with the masthead image id, as a png of the view's height.
 */
class MastheadLoader(private val view: ImageView) {

    /** True once an image has been set on the masthead view. */
    fun isLoaded(): Boolean = view.drawable != null

    companion object {
        @JvmStatic
        fun load(view: ImageView, mastheadId: String, mastheadSource: String) {
            // A view not yet laid out asks for the default height.
            val height = view.height.takeIf { it > 0 }
            val url = ImageUrls.buildThumbnailUrl(mastheadSource, height, mastheadId) ?: return
            Glide.with(view.context).load(url).into(view)
        }
    }
}
