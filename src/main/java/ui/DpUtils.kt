package ui

import app.text.util.DeviceInfo

/**
 * This many dp in pixels for the display's density.
 */
fun dpToPx(dp: Int): Int = DeviceInfo.dpToPx(dp)
