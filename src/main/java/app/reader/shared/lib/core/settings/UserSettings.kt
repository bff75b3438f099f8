package app.reader.shared.lib.core.settings

import android.content.Context
import app.device.ReaderSettings

/**
 * The reader's settings, kept in the app's reader settings: full screen reading, the page mode
 * chosen per publication (cid), and whether redraws are skipped (e-ink screens).
 */
class UserSettings(private val settings: ReaderSettings) {

    private val pageModePrefs
        get() = settings.context.getSharedPreferences("newspaper_view", Context.MODE_PRIVATE)

    val fullScreen: Boolean
        get() = settings.prefs.getBoolean("full_screen", false)

    /** E-ink screens are not redrawn for toolbar changes. */
    val skipRedraw: Boolean
        get() = settings.isEinkMode()

    fun isSinglePageMode(cid: String): Boolean = pageModePrefs.getBoolean("single_page_mode_cid$cid", false)

    fun setSinglePageMode(cid: String, on: Boolean) = settings.setSinglePageMode(cid, on)

    fun isDoublePageMode(cid: String): Boolean = pageModePrefs.getBoolean("force_double_page_mode_cid$cid", false)

    fun setDoublePageMode(cid: String, on: Boolean) = settings.setForceDoublePageMode(cid, on)
}
