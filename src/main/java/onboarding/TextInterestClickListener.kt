/*
 * When clicked, puts the stored interest into the onboarding toolbar's search view, passing true
 * as the second argument. The host's delegate must be an OnboardingFragment, or the cast throws.
 * If there is no toolbar or no search view, the click does nothing.
 */
package onboarding

import android.view.View

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.search.SearchView

class TextInterestClickListener(
    private val adapter: TextInterestAdapter,
    private val position: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val interest = adapter.interests[position]
        val fragment = adapter.host.delegate as OnboardingFragment
        val toolbar = fragment.toolbar
        val searchView = toolbar?.findViewById<SearchView>(R.id.toolbar_search_view)
        searchView?.setQuery(interest, true)
    }
}
