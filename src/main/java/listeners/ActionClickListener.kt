package listeners

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.di5.AppContainer
import app.navigation2.Navigator2

/**
 * Compiler-made click listener (kind tells the call sites apart). Kind 1 (app.localstore.BannerAdapter, the
 * "enable location" hotspot banner; [first] the banner list's parent view, [second] the adapter): the hotspot
 * manager asks for the location permission and then for location services (request 22001, the check whose
 * dialog says the same as the banner).
 */
class ActionClickListener(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            1 -> {
                val activity = Navigator2.HostLookup.findActivity((first as View).context) as? FragmentActivity ?: return
                AppContainer.getInstance().getRatingProvider().requestLocationPermission(activity, 22001, null)
            }
            else -> throw IllegalArgumentException("ActionClickListener has no kind $kind")
        }
    }
}
