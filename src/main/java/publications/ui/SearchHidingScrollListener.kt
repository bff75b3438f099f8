/*
 * Removes focus from the toolbar's search view whenever the list scrolls vertically.
 * Horizontal-only scrolls are ignored.
 */
package publications.ui

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.view.SearchView

class SearchHidingScrollListener(private val fragment: PublicationsFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // RecyclerView also reports zero-distance scrolls after layout changes; checking dy skips
        // those.
        if (dy != 0) {
            fragment.toolbar?.findViewById<SearchView>(R.id.search)?.clearSearchFocus()
        }
    }
}
