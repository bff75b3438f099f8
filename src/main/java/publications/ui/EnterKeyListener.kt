package publications.ui

import android.view.KeyEvent
import android.view.View
import app.navigation2.RouterHost
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters

class EnterKeyListener(private val fragment: PublicationsFragment) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        // Only the Enter release opens search, with an empty query. Typed text is not passed.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
            fragment.navigationController.openSearchCatalog(
                (fragment.activity as RouterHost).secondaryFragment,
                false,
                NewspaperFilters.createAllFilter(),
                false,
                "",
                null
            )
            return true
        }
        // Other keys, and the Enter press itself, pass through unhandled.
        return false
    }
}
