package app.text.util

/** This many dp in pixels, as [DeviceInfo.dpToPx] gives it. */
val Int.dpToPx: Int
    get() = DeviceInfo.dpToPx(this)
