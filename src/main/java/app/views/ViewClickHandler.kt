package app.views

import android.view.View
import com.evsanor.pressreader.android.publications.view.FeaturedPublicationsHeaderView

/**
 * Compiler-made click listener (kind tells the call sites apart). Kind 6 (app.localstore.PublicationsHubAdapter,
 * the featured section's "see all"): the click goes to the header view's own listener.
 */
class ViewClickHandler(@JvmField val kind: Int, @JvmField val target: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            6 -> (target as FeaturedPublicationsHeaderView).listener?.onClick()
            else -> throw IllegalArgumentException("ViewClickHandler has no kind $kind")
        }
    }
}
