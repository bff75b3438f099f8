/*
 * Maps the selected search pager page to its section and publishes it to the view model. The
 * pending query is applied when the user moves into the Articles section from another one.
 */
package publications.ui

import androidx.viewpager2.widget.ViewPager2
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import java.lang.ref.WeakReference
import publications.hub.SearchViewModel

internal class TabPageChangeCallback(fragment: SearchFragment, val adapter: SearchPagerAdapter) : ViewPager2.OnPageChangeCallback() {

    /**
     * Starts as All, so the first selection of Articles also applies the pending query.
     */
    var currentCategory = SearchPagerAdapter.SearchSection.All
    /**
     * Held weakly so this callback does not keep the view model alive. Once it has been collected,
     * page changes update only currentCategory.
     */
    val viewModelRef: WeakReference<SearchViewModel> = WeakReference(fragment.viewModel)

    override fun onPageSelected(position: Int) {
        // position must be within the adapter's sections, or the list lookup throws.
        val section = adapter.sections.toList()[position]
        if (section != currentCategory && section == SearchPagerAdapter.SearchSection.Articles) {
            viewModelRef.get()?.applyPendingQuery()
        }
        currentCategory = section
        viewModelRef.get()?.newspapersFilterLiveData?.value = section
    }
}
