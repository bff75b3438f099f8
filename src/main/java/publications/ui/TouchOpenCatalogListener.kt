package publications.ui

import android.view.MotionEvent
import android.view.View
import app.navigation2.RouterHost
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters

class TouchOpenCatalogListener(private val fragment: PublicationsFragment) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Opens the full catalog search only when the finger lifts. The cast throws if the
        // activity is not a RouterHost.
        if (event.action == MotionEvent.ACTION_UP) {
            fragment.navigationController.openSearchCatalog(
                (fragment.activity as RouterHost).secondaryFragment,
                false,
                NewspaperFilters.createAllFilter(),
                false,
                "",
                null
            )
        }
        // Every touch is consumed, so the view itself never handles taps or takes focus.
        return true
    }
}
