package util

import app.text.util.DeviceInfo

/**
 * This many dp in pixels for the display's density.
 */
val Int.dpToPx: Int
    get() = DeviceInfo.dpToPx(this)
