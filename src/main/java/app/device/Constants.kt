package app.device

import app.di5.AppContainer

/** Device-level switches read where no settings object is at hand. */
object Constants {
    /** The e-ink UI is on (the reader's e-ink mode setting). */
    @JvmStatic
    fun eInkUI(): Boolean = AppContainer.getInstance().userSettings.isEinkMode()
}
