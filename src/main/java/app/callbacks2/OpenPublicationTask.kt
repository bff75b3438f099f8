package app.callbacks2

import app.background.PopupsDialog
import app.di5.AppContainer
import app.navigation2.Navigator2

/**
 * A task the popup's script bridge posts to the main thread (PopupsDialog.JsBridge), [kind] naming
 * the call site. Kind 2: the script asked for the page view of an issue the library does not hold:
 * the order screen of the publication [cid] opens at the date ([date], yyyy-MM-dd; none
 * when the issue id carried no date).
 */
class OpenPublicationTask(
    @JvmField val bridge: PopupsDialog.JsBridge,
    @JvmField val cid: String?,
    @JvmField val date: String?,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            2 -> AppContainer.getInstance().getNewsFeedService().openNewspaperByCid(
                Navigator2.HostLookup.findRouter(bridge.dialog.activity), cid, null, date, false, -1
            )
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
