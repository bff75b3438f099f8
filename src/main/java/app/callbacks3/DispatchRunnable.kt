/*
 * Runs one UI update on target, chosen by kind: 0 updates bottom bars, 2 updates fog, and any
 * other kind submits the pending search query.
 */
package app.callbacks3

import com.evsanor.pressreader.android.radio.ui.widget.RadioPagePreview
import publications.ui.SearchFragment

class DispatchRunnable constructor(
    private val kind: Int,
    private val target: Any?) : java.lang.Runnable {

    override fun run() {
        when (kind) {
            0 -> (target as BookReaderFragment).updateBottomBars()
            2 -> (target as RadioPagePreview).updateFog()
            else -> (target as SearchFragment).viewModel.submitPendingQuery()
        }
    }
}
