/*
 * Holds a reading position that Gson maps to the JSON keys shown, with deviceName filled from the
 * device model when it is not given.
 */
package bookdata

import android.os.Build
import com.google.gson.annotations.SerializedName

/**
 * The secondary constructor reorders its arguments into href-first order, and deviceName then
 * always takes Build.MODEL.
 */
data class BookPosition(
    @SerializedName("href")
    val href: String,

    @SerializedName("partialCfi")
    val partialCfi: String?,

    @SerializedName("position")
    val position: Int,

    @SerializedName("relativePosition")
    val relativePosition: Int,

    @SerializedName("type")
    val type: String?,

    @SerializedName("deviceName")
    val deviceName: String = Build.MODEL,
) {
    /** The reading-position body in the order the locator gives its fields. */
    constructor(position: Int, relativePosition: Int, href: String, partialCfi: String?, type: String?) :
        this(href, partialCfi, position, relativePosition, type)
}
