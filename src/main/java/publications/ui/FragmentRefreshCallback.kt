package publications.ui

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.fragments.EmptyFragment

/**
 * Fragment callback that refreshes the host fragment when it is
 * invoked with an EmptyFragment.
 */
class FragmentRefreshCallback(
    private val host: BasePublicationsFragment,
) : Function3<FragmentManager, Fragment, Context, Unit> {
    override fun invoke(
        manager: FragmentManager,
        fragment: Fragment,
        context: Context,
    ) {
        // Only an EmptyFragment triggers a refresh; other fragments, the manager and the context
        // are ignored.
        if (fragment is EmptyFragment) {
            host.refreshContent()
        }
    }
}
