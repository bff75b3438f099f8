/*
 * Clears the search field's focus whenever the publications list scrolls vertically, while a
 * purely horizontal scroll with a dy of 0 leaves it alone.
 */
package app.search3

import androidx.recyclerview.widget.RecyclerView
import app.layout2.PublicationsLayoutBinding

class SearchScrollListener(
    private val fragment: PublicationsSearchFragment
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy != 0) {
            val binding = fragment.binding as PublicationsLayoutBinding
            binding.searchView.clearSearchFocus()
        }
    }
}
