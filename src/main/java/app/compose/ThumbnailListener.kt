package app.compose

import com.evsanor.pressreader.android.view.OrderImageView

/**
 * Compiler-made cover listener of the order screen (kind tells the call sites apart; it captures nothing).
 * Kind 4: the phone layout's first listener of the order thumbnail (OrderFragment), in place until the
 * order state's first emission sets app.callback.CompositeListener, which fits the cover and shows the
 * masthead loader. On a phone the cover sits in the collapsing app bar, which lays it out itself, and
 * OrderImageView lays itself out again after each image (ViewRunnable kind 0): an image set before the
 * first emission needs nothing more.
 */
class ThumbnailListener(val kind: Int) : OrderImageView.OrderImageListener {
    override fun onImageSet(iv: OrderImageView) {
        when (kind) {
            4 -> Unit
        }
    }
}
