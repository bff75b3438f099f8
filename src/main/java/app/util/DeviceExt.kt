package app.util

import app.text.util.DeviceInfo

/**
 * True on a tablet-sized screen.
 */
val isTablet: Boolean
    get() = DeviceInfo.isTablet()

/**
 * This many dp in pixels for the display's density.
 */
val Int.dpToPx: Int
    get() = DeviceInfo.dpToPx(this)
