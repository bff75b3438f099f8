/*
 * Runs one view operation, chosen by the action code, when posted as a Runnable. The view is cast
 * to the type that operation needs, so a mismatched pair throws ClassCastException.
 */
package app.insets

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.google.android.material.tabs.TabLayout
import com.evsanor.pressreader.android.pageslider.PageSliderView

class ViewAction(val action: Int, val view: View) : Runnable {
    // 0: single-line tab titles, 1: page slider update, 2: collapse toolbar action view, else: request focus
    override fun run() {
        when (action) {
            // The tab strip is taken to be the TabLayout's first child. If that child isn't a
            // ViewGroup nothing happens; otherwise every tab view is made single-line.
            0 -> {
                ((view as TabLayout).getChildAt(0) as? ViewGroup)?.also {
                    for (i in 0 until it.childCount)
                        setSingleLineRecursive(it.getChildAt(i))
                }
            }
            1 -> (view as PageSliderView).updateSectionTitle()
            2 -> {
                (view as Toolbar).collapseActionView()
            }
            else -> {
                view.requestFocus()
            }
        }
    }
}
