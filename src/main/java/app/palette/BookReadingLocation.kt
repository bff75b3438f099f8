/*
 * Optional local and remote Locators, plus a device name and a timestamp, defaulting to null or
 * empty.
 */
package app.palette

import io.jalbetix.androidsdk.publication.Locator

data class BookReadingLocation(
    val local: Locator? = null,
    val remote: Locator? = null,
    val deviceName: String = "",
    val timestamp: String = ""
)
