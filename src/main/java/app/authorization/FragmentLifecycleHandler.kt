/*
 * Acts as a two-argument callback on a fragment manager and a fragment, reacting only when that
 * fragment is an AuthorizationFragment. In that case it detaches its back-stack listener from the
 * router. It then asks the consent fragment's parent router to replace the current fragment with
 * the consent fragment.
 */
package app.authorization

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.download2.FragmentLifecycleCallbacks
import logging.Logger
import com.evsanor.pressreader.android.core.RouterFragment

class FragmentLifecycleHandler(
        private val router: RouterFragment,
        private val listener: FragmentLifecycleCallbacks,
        private val consentFragment: AuthorizationFragment
) : Function2<FragmentManager, Fragment, Unit> {

    override operator fun invoke(mgr: FragmentManager, f: Fragment) {
        if (f is AuthorizationFragment) {
            // Removed before the try, so it stays removed even if the replacement fails.
            router.removeBackStackListener(listener)
            // A NullPointerException from the lookup or replacement is logged at debug level and
            // swallowed; a null parent skips the replacement.
            try {
                val parent = consentFragment.findParentRouter()
                parent?.replaceFragment(consentFragment)
            } catch (e: NullPointerException) {
                Logger.getInstance().d(e)
            }
        }
    }

}
