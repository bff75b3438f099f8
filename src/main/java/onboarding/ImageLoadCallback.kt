/*
 * Takes the resolved image URL and asks Glide to load it as a bitmap fitted to the cell width. The
 * bitmap reaches the cell only if the cell is still bound to the same interest and the host has an
 * activity.
 */
package onboarding

import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.onboarding.view.InterestCell
import app.navigation.DrawableBitmapTarget

class ImageLoadCallback(
    val cell: InterestCell,
    val tag: Int,
    val binder: InterestBinder,
    val width: Int,
) : (String?) -> Unit {

    override fun invoke(url: String?) {
        url ?: return
        // Drops the URL when the cell was recycled for another interest while the URL was being
        // built.
        if (cell.tag != tag) return
        binder.host?.run {
            val target = BitmapCallback(cell, tag)
            val activity = host.activity ?: return
            val viewModel = host.viewModel
            Glide.with(activity.applicationContext).asBitmap().load(url)
                .into(DrawableBitmapTarget(width, target))
        }
    }
}
