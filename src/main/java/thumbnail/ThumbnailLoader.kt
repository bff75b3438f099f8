package thumbnail

import android.content.Context
import android.view.View
import com.bumptech.glide.Glide

/** Thumbnail loading through Glide. */
object ThumbnailLoader {
    /** Cancels the Glide load into the view and frees what it holds (a recycled page row is rebound). */
    @JvmStatic
    fun clearGlideOnView(context: Context, view: View) {
        Glide.with(context).clear(view)
    }
}
