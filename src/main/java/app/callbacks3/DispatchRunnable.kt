package app.callbacks3

import android.content.Intent
import com.google.firebase.messaging.l_2
import com.evsanor.pressreader.android.radio.ui.widget.RadioPagePreview
import publications.ui.SearchFragment

/**
 * kind picks the target method. target must be the type cast for that kind, or run throws
 * ClassCastException. Any unlisted kind is treated as a SearchFragment.
 */
class DispatchRunnable constructor(
    private val kind: Int,
    private val target: Any) : java.lang.Runnable {

    /**
     * Always kind 1, so target is the Intent.
     */
    constructor(eventHandler: l_2?, command: Intent) : this(1, command)

    override fun run() {
        when (kind) {
            0 -> (target as BookReaderFragment).updateBottomBars()
            1 -> l_2.a(target as Intent)
            2 -> (target as RadioPagePreview).updateFog()
            else -> (target as SearchFragment).viewModel.submitPendingQuery()
        }
    }
}
