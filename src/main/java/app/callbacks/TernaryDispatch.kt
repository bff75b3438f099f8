package app.callbacks

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.repository.DefaultBooksRepository
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * Three-arg dispatcher; [kind] picks what is done with the given args.
 *
 * - kind=0 -- `target` is an [AccountsFragment]; refreshes its router state.
 * - otherwise -- `target` is a [DefaultBooksRepository]; fetches the featured books for
 *   the given values, titled with the "just added" resource.
 */
class TernaryDispatch(
    private val kind: Int,
    private val target: Any
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Arguments arrive untyped, so each cast throws on a wrong type or order.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (kind) {
        0 -> {
            val fm = p1 as FragmentManager
            val fragment = p2 as Fragment
            val context = p3 as Context
            (target as AccountsFragment).onRoutersChanged()
        }
        else -> {
            // The order is (list, newspaperId, filter). Only newspaperId may be null; a null list
            // or filter fails its cast.
            val list = p1 as Int
            val newspaperId = p2 as String?
            val newspaperFilter = p3 as NewspaperFilter

            (target as DefaultBooksRepository).fetchFeaturedBooks(list, newspaperId, newspaperFilter, listOf(app.screen.BookScreen.justadded))
        }
    }
}
