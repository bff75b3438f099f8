/*
 * Defers a newspaper thumbnail load to the first pre-draw pass, when the image view has a measured
 * width to size the request. It re-tags the view with the newspaper's hash and passes the loader a
 * TagCheckedImageCallback, so a bitmap that arrives after the view is rebound gets dropped.
 */
package app.onboarding

import android.view.ViewTreeObserver
import app.imageloader.ImageLoaderManager
import app.imageloader.ImageSizes
import app.imageloader.IssueThumbnailParams
import app.navigation.BitmapTarget
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.view.PRImageView

/**
 * Starts the thumbnail load once the view is measured; the view is re-tagged with the
 * newspaper's hash so results for an outdated binding are ignored.
 */
class ImageLoadOnPreDraw(
    @JvmField val imageView: PRImageView,
    @JvmField val tag: Int,
    @JvmField val holder: PublicationSelectionBinder,
    @JvmField val newspaper: NewspaperInfo,
    @JvmField val callback: CallbackDispatcher
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // Pre-draw fires every frame, so the listener removes itself first to load only once.
        imageView.viewTreeObserver.removeOnPreDrawListener(this)

        // A different tag means the view was rebound to another item, so nothing loads.
        if (imageView.tag == tag) {
            val thumbnail = IssueThumbnailParams(newspaper).apply {
                size = ImageSizes.snapHeight(imageView.width)
                val dispatcher = ImageLoaderManager.ScaleMode.None
                isScaled = false
            }
            val hashCode = newspaper.hashCode()
            imageView.tag = hashCode

            val binding = holder.binding
            // Without a binding or an activity no request is made, though the view is already
            // re-tagged.
            if (binding != null) {
                val tagChecked = TagCheckedImageCallback(
                    imageView = imageView,
                    tag = hashCode,
                    callback = callback
                )
                val fragment = binding.fragment
                val activity = fragment.activity
                if (activity != null) {
                    fragment.viewModel
                    val builder = thumbnail.loadThumbnailForActivity(activity)
                    val request = BitmapTarget(
                        tagChecked,
                        if (thumbnail.size > 0) ImageSizes.snapHeight(thumbnail.size) else Int.MIN_VALUE
                    )
                    builder.into(request)
                }
            }
        }
        // Returning true lets this draw pass proceed.
        return true
    }
}
