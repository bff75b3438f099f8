package com.evsanor.pressreader.android.newspaperview

import app.device.ReaderSettings
import app.di5.AppContainer
import app.reader.shared.lib.core.settings.UserSettings
import app.ui.callbacks.TimeoutActivity

/**
 * Whether comment bubbles and highlights stay on the page in full screen too (the reader's
 * "show highlights in full screen" setting).
 */
val ReaderSettings.highlightsAlwaysVisible: Boolean
    get() = showHighlightFullScreen

/** What the reading screen shows of the page overlays now. */
val TimeoutActivity.overlayOptions: OverlayOptions
    get() = OverlayOptions(UserSettings(AppContainer.getInstance().userSettings).fullScreen)

/**
 * The page overlays a reading screen shows: all of them, unless it reads in full screen.
 */
class OverlayOptions(@JvmField val fullScreen: Boolean) {

    fun showsAllOverlays(): Boolean = !fullScreen
}
