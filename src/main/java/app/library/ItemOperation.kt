/*
 * Starts or stops a library item's download by setting or clearing bit 2 of its state flags, then
 * calls the subclass hook onLoaded or onUnloaded. The item must be set before either call.
 */
package app.library

import app.di5.AppContainer
import app.mylibrary.MyLibraryItemDbAdapter
import app.ui2.NetworkUtils

abstract class ItemOperation {
    @JvmField
    var item: Any? = null

    constructor() {}

    constructor(item: LibraryItem) {
        this.item = item
    }

    open fun load(deep: Boolean) {
        val item = item as LibraryItem?

        if (item!!.isArticleFlagSet) return
        if (item.isDownloading) return
        if (item.isComplete && !deep) return

        // Bit 2 is set for OCP downloads, on Wi-Fi, or when auto-download is off; otherwise the
        // item is marked downloaded directly.
        if (item.isOCPDownload || NetworkUtils.isWifiConnected() || !AppContainer.getInstance().userSettings.isAutoDownload) {
            item.state.set(item.state.get() or 2)
        } else {
            item.markDownloaded()
        }
        onLoaded()
    }

    open fun unload() {
        val item = item as LibraryItem?

        if (!item!!.isDownloading) return

        item.clearProgressListener()
        item.state.set(item.state.get() and 2.inv())
        val modifiedTime = item.modifiedTime
        MyLibraryItemDbAdapter.updateState(item.state.get(), modifiedTime)
        onUnloaded()
    }

    abstract fun onLoaded()
    abstract fun onUnloaded()
}
