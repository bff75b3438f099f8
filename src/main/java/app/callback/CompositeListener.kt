/*
 * Reacts to an OrderImageView receiving its cover image: when the fragment asks for it, one top
 * margin is computed and applied to both the cover and the content view, and then the logo loader
 * is updated. target must be an OrderFragment and argument an OrderBinding.
 */
package app.callback

import android.view.View
import android.view.ViewGroup
import com.evsanor.pressreader.android.ui.OrderFragment
import com.evsanor.pressreader.android.view.OrderImageView
import app.layout2.OrderBinding
import app.text.util.DeviceInfo

class CompositeListener(val target: Any?, val argument: Any?) :
        OrderImageView.OrderImageListener {

    override fun onImageSet(logo: OrderImageView) {
        val fragment = target as OrderFragment
        val views = argument as OrderBinding
        if (fragment.adjustCoverMargins) {
            // update article content view margin after the cover is loaded and we know exact cover view height
            views.headerContainer?.run {
                val coverHeight = logo.measuredHeight
                val toolbarHeight = measuredHeight - DeviceInfo.dpToPx(40)
                val topMargin = if (fragment.centerCover) {
                    // Example: if the header measures 300 px and dpToPx(40) gives 80,
                    // toolbarHeight is 220; a 100 px cover gets (220 - 100) / 2 = 60, and a cover
                    // taller than 220 is clamped to 0.
                    val value = (toolbarHeight - coverHeight) / 2F
                    (if (0f < value) value else 0f).toInt()
                } else {
                    0
                }
                val logoParams = logo.layoutParams as ViewGroup.MarginLayoutParams
                logoParams.topMargin = topMargin
                val contentParams = views.contentView.layoutParams as ViewGroup.MarginLayoutParams
                contentParams.topMargin = topMargin
                logo.requestLayout()
            }
        }
        views.logoLoader?.run {
            setLogoProgressVisibility(View.VISIBLE)
            // The logo stays invisible until the masthead loader reports it is loaded.
            setLogoVisibility(if (!views.mastheadLoader.isLoaded()) View.INVISIBLE else View.VISIBLE)
        }
    }
}
