package extensions

import android.view.View
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar

/** Runs [action] when the toolbar's search icon is tapped. */
fun PublicationsToolbar.setOnSearchClick(action: () -> Unit) {
    findViewById<View>(R.id.icon_search).setOnClickListener { action() }
}
