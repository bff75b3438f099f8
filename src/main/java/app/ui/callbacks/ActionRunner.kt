/*
 * An RxJava Action that does something only for action type 0. It casts the target to
 * NewspaperView, then on its current item stops the download, cleans invalid files, calls
 * getCacheDir and sets paused to true.
 */
package app.ui.callbacks

import com.evsanor.pressreader.android.NewspaperView
import io.reactivex.functions.Action

internal class ActionRunner(
    private val actionType: Int,
    private val target: Any,
): Action {

    override fun run() {
        // Any type other than 0 does nothing. Type 0 throws if the target is not a NewspaperView
        // or if currentItem is null.
        when (actionType) {
            0 -> {
                val host = target as NewspaperView
                with(host) {
                    currentItem!!.stopDownload()
                    currentItem!!.cleanInvalidFiles()
                    currentItem!!.getCacheDir()
                    currentItem!!.setPaused(true)
                }
            }
        }
    }
}
