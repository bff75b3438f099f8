package app.callback

import android.view.View
import android.view.ViewGroup
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import com.evsanor.pressreader.android.ui.OrderFragment
import com.evsanor.pressreader.android.view.OrderImageView
import app.layout2.OrderBinding
import listmode.DisplayMode
import popup.ActionPopup
import sync.LockGuard
import transport.DroppedEvent
import upload.EventUploader
import app.text.util.DeviceInfo

/**
 * One object serves three callbacks with different casts of target and argument, so only the
 * callback matching its construction may be called.
 */
class CompositeListener(val target: Any?, val argument: Any?) :
        OrderImageView.OrderImageListener, ActionPopup.ActionListener, LockGuard.GuardedTask<Any?> {

    override fun onImageSet(logo: OrderImageView) {
        val fragment = target as OrderFragment
        val views = argument as OrderBinding
        if (fragment.adjustCoverMargins) {
            // update article content view margin after the cover is loaded and we know exact cover view height
            views.headerContainer?.run {
                val coverHeight = logo.measuredHeight
                // Space for the cover is the header height minus 40dp.
                val toolbarHeight = measuredHeight - DeviceInfo.dpToPx(40)
                val topMargin = if (fragment.centerCover) {
                    // Centres the cover, clamped at zero. For example, 300px of space and a 200px
                    // cover give 50px; a taller cover gives 0.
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
            // Progress is shown, and the logo stays invisible until the masthead has loaded.
            setLogoVisibility(if (!views.mastheadLoader.isLoaded()) View.INVISIBLE else View.VISIBLE)
        }
    }

    override fun onActionSelected(itemId: Int) {
        (target as PublicationsListToolbar).run {
            sortPopup?.dismiss()
            // Switches to grid mode and notifies the listener, if there is one.
            sectionAction = DisplayMode.Grid
            bindBackToCategoryAction(argument as NewspaperFilter)
            detailsListener?.onDisplayModeChanged(DisplayMode.Grid)
        }
    }

    override fun execute(): Any? {
        val uploader = target as EventUploader
        // Each entry records one dropped event, using the key as cid and the value as a long id.
        // An empty map records nothing.
        for ((cid, id) in (argument as HashMap<String, Int>)) {
            uploader.eventStore.recordDropped(id.toLong(), DroppedEvent.Reason.INVALID_PAYLOD, cid)
        }
        return null
    }
}
