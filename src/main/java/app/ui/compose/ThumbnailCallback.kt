package app.ui.compose

import android.app.Activity
import app.imageloader.ImageSizes
import app.imageloader.IssueThumbnailParams
import app.paymentflow.ui.PremiumLandingViewModel
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

/**
 * The callback the premium landing's GetThumbnailMetrics hands the activity and the cover height
 * to (kind 2): the issue's cover is loaded at that height and goes into the landing's state.
 */
class ThumbnailCallback(val kind: Int, val info: NewspaperInfo, val viewModel: PremiumLandingViewModel) : (Activity, Int) -> Unit {
    override fun invoke(activity: Activity, height: Int) {
        val params = IssueThumbnailParams(info)
        params.size = ImageSizes.snapHeight(height)
        params.isCropped = false
        params.loadThumbnailForActivity(activity).into(app.paymentflow.ui.ThumbnailCallback(viewModel))
    }
}
