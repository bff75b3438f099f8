package app.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cache.file.IoUtils
import app.di5.AppContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.analytics3.CompositeAnalyticsTracker
import app.device.AppConfig
import app.settings5.AppSettings
import app.settings5.DebugRepository
import app.settings5.HotzoneRepository
import app.ui2.StorageUtils
import com.evsanor.pressreader.android.R
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

class SettingsAllViewModel(
    configuration: AppConfig,
    val settingsRepository: AppSettings,
    private val analyticsService: CompositeAnalyticsTracker,
    val hotzoneRepository: HotzoneRepository,
    val debugRepository: DebugRepository
) : ViewModel() {

    /**
     * Conflated: send never suspends, and only the latest busy state is kept for a collector.
     */
    val busyChannel = Channel<Boolean>(Channel.CONFLATED)
    /**
     * receiveAsFlow delivers each value to one collector only, not to every subscriber.
     */
    val busyFlow = busyChannel.receiveAsFlow()

    val hotspotChannel = Channel<Boolean>(Channel.CONFLATED)
    val hotspotFlow = hotspotChannel.receiveAsFlow()

    val items = ArrayList<Any>()
    /**
     * When For You is enabled, it sits second in the tab order.
     */
    val navigationTitles: List<Int> = if (settingsRepository.isForYouEnabled()) {
        listOf(R.string.navigation_my_library, R.string.for_you, R.string.local_store_title, R.string.my_publications)
    } else {
        listOf(R.string.navigation_my_library, R.string.local_store_title, R.string.my_publications)
    }
    /**
     * These flags are read once at construction and never refreshed afterwards.
     */
    val isDigitalEditionAvailable: Boolean = settingsRepository.isDigitalEditionAvailable()
    val isPreviewEnabled: Boolean = settingsRepository.isPreviewEnabled()

    val retentionDays = listOf(3, 7, 14, 30, 60)
    /** The retention choices under the name the keep-back-issues dialog reads them by. */
    val keepBackIssuesOptions: List<Int> get() = retentionDays
    val isDebugAllowed: Boolean = settingsRepository.isDebugAllowed()
    val isEinkAllowed: Boolean = settingsRepository.isEinkAllowed()

    val isReplicaAvailable: Boolean = settingsRepository.isReplicaAvailable()
    val isAppSupported: Boolean = StorageUtils.externalWritable

    /** The settings repository under the name the storage dialogs read it by. */
    val appSettings: AppSettings get() = settingsRepository
    val preferences: AppSettings get() = settingsRepository

    /** The HotSpot switch: opts the geofences in or out, busy meanwhile; hotspotFlow gets the result. */
    suspend fun setHotspotEnabled(enabled: Boolean) = UpdateHotspotAction(this, enabled)()

    /** Switches the newer replica viewer on or off (the list's replica toggle), busy meanwhile. */
    suspend fun setNewsReplicaEnabled(enabled: Boolean) = SetNewDalmeFenEnabledAction(this, enabled)()

    /** The debug command "do reset_activation", busy meanwhile. */
    suspend fun resetActivation() = ResetActivationAction(this)()

    /** The "clear cache" choice of the data dialog: every library item's cached pages and the temporary files, busy meanwhile. */
    fun clearIssuesAndPages() {
        viewModelScope.launch(Dispatchers.IO) {
            busyChannel.send(true)
            try {
                for (item in ArrayList(AppContainer.getInstance().getMyLibrary().getItems())) {
                    IoUtils.deleteFileOrDir(item.getCacheDir())
                }
                IoUtils.deleteFileOrDir(StorageUtils.getSubdirectory("temp"))
            } catch (t: Exception) {
                logging.Logger.e(t)
            }
            busyChannel.send(false)
        }
    }

    /** The "clear cache and downloads" choice: the cache as above, and every downloaded issue leaves the library with its files. */
    fun clearAllData() {
        viewModelScope.launch(Dispatchers.IO) {
            busyChannel.send(true)
            try {
                val library = AppContainer.getInstance().getMyLibrary()
                for (item in ArrayList(library.getItems())) {
                    item.deleteCacheFiles()
                    IoUtils.deleteFileOrDir(item.getCacheDir())
                    library.removeItem(item, true)
                }
                IoUtils.deleteFileOrDir(StorageUtils.getSubdirectory("temp"))
            } catch (t: Exception) {
                logging.Logger.e(t)
            }
            busyChannel.send(false)
        }
    }

    /** The service picked in the debug service list, busy meanwhile. */
    suspend fun updateServiceName(serviceName: String) = UpdateServiceAction(this, serviceName)()
}
