/*
 * Loads an issue thumbnail for the newspaper at the height passed in, uncropped, into a bitmap
 * target bound to the payment view model. invoke receives the activity the image request is tied
 * to and the requested height.
 */
package app.subscription

import android.app.Activity
import app.imageloader.ImageSizes
import app.imageloader.IssueThumbnailParams
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

class GlideRequestFunction(
    val newspaperInfo: NewspaperInfo,
    val flow: PaymentViewModel
) : Function2<Activity, Int, Unit> {

    override fun invoke(arg1: Activity, arg2: Int) {
        val activity = arg1 as Activity
        val intArg2 = arg2 as Int

        val issueThumbnailParams = IssueThumbnailParams(this.newspaperInfo)
        issueThumbnailParams.size = ImageSizes.snapHeight(intArg2)
        issueThumbnailParams.isCropped = false
        val request = issueThumbnailParams.loadThumbnailForActivity(activity)
        // The target hands the bitmap to the view model on the main thread.
        request.into(BitmapTargetLoader(this.flow))
        return Unit
    }
}
