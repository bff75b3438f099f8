package app.download2

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentActivity

/**
 * Each callback reads its action when it fires, so an action can be swapped at any time and an
 * unset one does nothing.
 */
class FragmentLifecycleCallbacks : FragmentManager.k() {
    var onStartedAction: ((fm: FragmentManager, f: Fragment) -> Unit)? = null
    var onAttachedAction: ((fm: FragmentManager, f: Fragment, context: Context) -> Unit)? = null
    var onDetachedAction: ((fm: FragmentManager, f: Fragment) -> Unit)? = null
    var onCreatedAction: ((fm: FragmentManager, f: Fragment) -> Unit)? = null

    /**
     * The action names are kept as given and are not checked against these callbacks.
     */
    override fun c(fm: FragmentManager, f: Fragment) {
        onStartedAction?.invoke(fm, f)
    }

    override fun a(fm: FragmentManager, f: Fragment, context: FragmentActivity) {
        onAttachedAction?.invoke(fm, f, context)
    }

    override fun d(fm: FragmentManager, f: Fragment) {
        onDetachedAction?.invoke(fm, f)
    }

    override fun b(fm: FragmentManager, f: Fragment) {
        onCreatedAction?.invoke(fm, f)
    }

}
