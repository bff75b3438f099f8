package onboarding

import android.view.View
import com.evsanor.pressreader.android.mylibrary.DownloadedFilterPanelView
import app.text.util.DeviceInfo
import app.fragments.MyLibraryFragment

// Branches of CellClickListener's kind switch that no code in this part of the program constructs, kept verbatim.
// Kind 1: built only by app/recycler/SearchResultCallback.kt kind 1, itself constructed nowhere.

private fun onCellKindClick(kind: Int, owner: Any, item: Any, view: Any) {
        when (kind) {
            1 -> {
                val fragment = owner as MyLibraryFragment
                // Taps are ignored while the fragment is busy or the view is in edit mode.
                if (!fragment.isBusy() && !(item as View).isInEditMode) {
                    // On phones the filter panel toggles, opening only when it is not visible. On
                    // tablets it is always opened.
                    val show = if (!DeviceInfo.isTablet()) {
                        (view as DownloadedFilterPanelView).visibility != View.VISIBLE
                    } else {
                        true
                    }
                    fragment.setFilterPanelVisible(show)
                }
            }
        }
}
