/*
 * Fragment lifecycle callback for the main activity that acts only when a SplashFragment is
 * destroyed. It removes itself from the dialog router's back-stack listeners, shows the navigation
 * bar and starts any hotspot search marked pending.
 */
package app.ui.callbacks

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import android.view.View
import android.view.ViewGroup
import app.fragments.SplashFragment
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.R

class MainFragmentCallbacks(private val mainActivity: MainActivity) : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        if (f is SplashFragment) {
            mainActivity.dialogRouterFragment.removeBackStackListener(this)
            mainActivity.findViewById<ViewGroup>(R.id.navigation_bar_container)
                .visibility = View.VISIBLE

            if (mainActivity.hotspotSearchPending) {
                mainActivity.startHotspotSearch()
                // Clearing the flag after starting the search keeps a later splash teardown from
                // starting it again.
                mainActivity.hotspotSearchPending = false
            }
        }
    }
}
