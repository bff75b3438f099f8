package app.text.util

import android.content.Context

/** The device checks as top-level functions, for the callers that import them so. */
fun isLandscape(context: Context): Boolean = DeviceInfo.isLandscape(context)

fun isXLargeTablet(): Boolean = DeviceInfo.isXLargeTablet()
