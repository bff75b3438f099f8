/*
 * Holds the preferences and service cache that ResourceDownloadTask reads and writes, and starts
 * that task on the IO scheduler.
 */
package app.onlineview

import android.content.Context
import android.content.SharedPreferences
import app.device.DeviceIdentifier
import com.evsanor.pressreader.android.core.ServicesCache
import logging.Logger
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ResourceUrlDownloader(val context: Context, info: DeviceIdentifier, val serviceManager: ServicesCache) {

    private val tag = ResourceUrlDownloader::class.java.simpleName

    private var subscription: Disposable? = null
    val preferences: SharedPreferences = context.getSharedPreferences("resource_url_downloader_settings", Context.MODE_PRIVATE)

    init {
        val lastVersionChecked = preferences.getString("LAST_TIME_CHECKED_VERSION", "")
        val appVersion = info.versionInfo
        // Stores the current app version under LAST_TIME_CHECKED_VERSION, writing only when it
        // differs from the stored value.
        if (lastVersionChecked != appVersion) {
            preferences.edit().putString("LAST_TIME_CHECKED_VERSION", appVersion).apply()
        }
    }

    /**
     * Nothing runs until the Completable is subscribed; force is passed to the base URL load, and
     * a forced run also skips the thumbnail refresh.
     */
    fun createTask(force: Boolean): Completable = Completable.create(ResourceDownloadTask(this, force)).subscribeOn(Schedulers.io())

    fun startDownload() {
        // Only the latest run is tracked. A disposed run stops at its next disposal check, and the
        // resourcesByName lock still serializes the runs.
        subscription?.dispose()
        val task = createTask(false)
        // Errors are only logged here, since the task itself completes instead of failing.
        subscription = task.subscribe({}, { e: Throwable -> Logger.setTag(tag); Logger.error(e) })
    }

}
