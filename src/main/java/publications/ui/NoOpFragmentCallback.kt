/*
 * Fragment callback whose invoke ignores the manager, fragment and context, for callers that need
 * a callback but no reaction.
 */
package publications.ui

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * No-operation fragment callback.
 */
class NoOpFragmentCallback : Function3<FragmentManager, Fragment, Context, Unit> {
    override fun invoke(
        manager: FragmentManager,
        fragment: Fragment,
        context: Context,
    ) {
        // No-op
    }
}
