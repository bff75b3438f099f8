package app.callback

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.layout2.OrderBinding
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.ui.OrderFragment

/**
 * The Glide target of the order screen's issue cover (ResumedCollector, on a new issue date): the
 * request is built against the binding's thumbnail view and delivered here, and the loaded cover is
 * shown in that view while the fragment is still attached. [newspaper] is the publication the cover
 * was requested for.
 */
class OrderThumbnailTarget(
    val newspaper: Newspaper,
    val fragment: OrderFragment,
    val binding: OrderBinding,
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        if (fragment.isAdded) {
            binding.thumbnail.setImageBitmap(resource)
        }
    }

    /** The cover is no longer valid (request cleared): the view drops it. */
    override fun onLoadCleared(placeholder: Drawable?) {
        if (fragment.isAdded) {
            binding.thumbnail.setImageDrawable(placeholder)
        }
    }
}
