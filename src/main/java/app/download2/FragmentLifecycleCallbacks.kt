/*
 * Lets callers plug lambdas into four FragmentManager lifecycle events without subclassing. Each
 * override forwards its arguments to the matching property when it is set and does nothing when it
 * is null.
 */
package app.download2

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class FragmentLifecycleCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
    var onStartedAction: ((fm: FragmentManager, f: Fragment) -> Unit)? = null
    var onAttachedAction: ((fm: FragmentManager, f: Fragment, context: Context) -> Unit)? = null
    var onDetachedAction: ((fm: FragmentManager, f: Fragment) -> Unit)? = null
    var onCreatedAction: ((fm: FragmentManager, f: Fragment) -> Unit)? = null

    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
        onStartedAction?.invoke(fm, f)
    }

    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        onAttachedAction?.invoke(fm, f, context)
    }

    override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
        onDetachedAction?.invoke(fm, f)
    }

    /**
     * The saved-state bundle is dropped, so onCreatedAction gets the same two arguments as the
     * started and detached actions.
     */
    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        onCreatedAction?.invoke(fm, f)
    }

}
