package app.onboarding

import android.graphics.Bitmap
import com.evsanor.pressreader.android.view.PRImageView

/**
 * Forwards a loaded bitmap only while the image view still carries the expected tag.
 */
class TagCheckedImageCallback(
    @JvmField val imageView: PRImageView,
    @JvmField val tag: Int,
    @JvmField val callback: CallbackDispatcher
) : Function1<Any?, Any?> {

    /**
     * Views are recycled, so a bitmap is passed on only if the view still has the tag set when the
     * load began. Stale results are dropped without notice.
     */
    override fun invoke(arg: Any?): Any? {
        val image = arg as Bitmap
        if (imageView.tag == tag) {
            callback.invoke(image)
        }
        return Unit
    }
}
