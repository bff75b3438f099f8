// Branches of SearchResultCallback (app.recycler) that no code in this part of the program constructs, kept verbatim.
package app.recycler

import android.view.View
import app.fragments.MyLibraryFragment
import com.evsanor.pressreader.android.mylibrary.DownloadedFilterPanelView
import onboarding.CellClickListener

class SearchResultCallbackUnbuilt {
    fun invoke(block: Any?) {
        when (kind) {
            1 -> {
                val hidden = block as Boolean
                val fragment = owner as MyLibraryFragment
                val filterButton = fragment.filterButton
                if (filterButton != null) {
                    // The button is hidden if either the flag or the fragment asks for it.
                    filterButton.visibility = if (hidden || fragment.shouldHideFilterButton()) View.GONE else View.VISIBLE
                }
                // The listener follows only the flag: when hidden it is cleared, so the panel view
                // is no longer referenced.
                if (hidden) {
                    fragment.filterButton?.setOnClickListener(null)
                } else {
                    fragment.filterButton?.setOnClickListener(
                            CellClickListener(fragment, argument as View, extra as DownloadedFilterPanelView, 1)
                    )
                }
            }
        }
    }
}
